package de.miritec.mais_audit1;

/**
 * Repräsentiert eine Zeile der Eigenschaftenliste
 */
public class C_prop_list_adapter {

    //Variablen
    String name=null;       //Text der Zeile
    Integer status=null;    //0 = Kopfzeile mit Dateiname, 1 = Eigenschaft

//****************************************************************************************
//      Konstruktor
//****************************************************************************************
    public C_prop_list_adapter(String name, Integer status) {
        this.name=name;
        this.status=status;
        }

//****************************************************************************************
//  Getter der Grundvarablen
//****************************************************************************************
    public String getName() {
        return name;
        }
    public Integer getStatus() {
        return status;
        }

    }
