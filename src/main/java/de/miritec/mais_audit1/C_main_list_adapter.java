/*
 * Holds one work-plan entry for the main list. The constructor copies every database-derived value
 * into fields, and the getters and setters read and change them afterwards. status and fileName
 * are not constructor parameters, so they stay null until their setters run, and autoChecked
 * starts true for every new object. A few getters return primitives from boxed fields or an array,
 * which limits what the constructor may be given.
 */
package de.miritec.mais_audit1;

/**
 * Repräsentiert ein Arbeitsplan-Element in der Minidatenbank des Users
 * Werte werden initial aus der Datenbank geholt (Arbeitsplan) und dann nur noch
 * im  Adapterobjekt selber verändert !
 */
public class C_main_list_adapter {

Integer       status=null;        //Objekt Status
String        fileName=null;      //Fil-DT
String        name=null;          //Dateiname
String        comNr=null;         //Prüfmarke
String        comDT=null;         //Checklisten-Meldung

String        system=null;
String        kind=null;
String        person=null;
String        pDate=null;
String        pStatus=null;

Integer        pStatusColor=null;
/**
 * Indexed directly by getProof, so its length bounds the valid indices.
 */
int []         proof=null;
Integer        hasErrors=null;

Long           fileLength=null;

//Zusatzinfos aus dem Arbeitsplan
String        ID_com_tech=null;

String        compNr=null;
String        compName=null;
String        compLoc=null;
String        compPostCode=null;
String        compAdress=null;

String        checkTyp=null;
String        comDFrom=null;
String        comDTo=null;
String        reserve1=null;
String        reserve2=null;
String        compLast=null;

/**
 * A primitive, so the constructor always sets it and it is never null.
 */
int           questionCount;

//Checkboxen
boolean selected=false;

String comDTFile=null;

//Flag zur Unterscheidung der Parametermenges
boolean autoChecked=true;        //Beim Create immer true

/**
 * Maps parameters to fields by position rather than by name: Name goes to name, ID to ID_com_tech,
 * com_nr to comNr and comDeadline to comDT. The proof array reference is stored as given, so later
 * changes by the caller show through getProof.
 */
public C_main_list_adapter(String Name,String ID,String com_nr,String comDeadline,String system,
                           String kind,String person,String pDate,String pStatus,Integer pStatusColor,
                           int [] proof, Integer hasErrors, Long fileLength,
                           String compNr, String compName, String compLoc,String compPostCode,String compAdress,
                           String checkTyp,String comDFrom,String comDTo,String reserve1,String reserve2,String compLast,int questionCount,
                           boolean selected,String comDTFile) {

    this.name=Name;
    this.ID_com_tech=ID;
    this.comNr=com_nr;
    this.comDT=comDeadline;
    this.system=system;
    this.kind=kind;
    this.person=person;
    this.pDate=pDate;
    this.pStatus=pStatus;
    this.pStatusColor=pStatusColor;
    this.proof=proof;
    this.hasErrors=hasErrors;
    this.fileLength=fileLength;

    this.compNr=compNr;
    this.compName=compName;
    this.compLoc=compLoc;
    this.compPostCode=compPostCode;
    this.compAdress=compAdress;
    this.checkTyp=checkTyp;
    this.comDFrom=comDFrom;
    this.comDTo=comDTo;
    this.reserve1=reserve1;
    this.reserve2=reserve2;
    this.compLast=compLast;
    this.questionCount=questionCount;
    this.selected=selected;
                this.comDTFile=comDTFile;
    }


//****************************************************************************************
//  Liefert das Datum aus dem Dateinamen
//****************************************************************************************
    public String getComDTFile() {
        // Returns the comDTFile value passed to the constructor as it is; no date is parsed from
        // any name here.
        return comDTFile;
        }

    public Integer getStatus() {
        return status;
       }
    public void setStatus(Integer status) {
        this.status = status;
       }

    public String getFileName() {
        return fileName;
       }
    public void setFileName(String fileName) {

                this.fileName = fileName;
       }
    public String getName() {
        return name;
       }
    public void setName(String name) {
        this.name = name;
       }

    public String getID_com_tech() {
        return ID_com_tech;
       }
    public void setID_com_tech(String ID_com_tech) {
        this.ID_com_tech = ID_com_tech;
       }

    public String getComNr() {
        return comNr;
       }
    public void setComNr(String comNr) {
        this.comNr = comNr;
       }

    public String getSystem() {
        return system;
       }
    public void setSystem(String system) {
        this.system = system;
       }

    public String getKind() {
        return kind;
       }
    public void setKind(String kind) {
        this.kind = kind;
       }

    public String getPerson() {
        return person;
       }
    public void setPerson(String person) {
        this.person = person;
       }

    public String getPDate() {
        return pDate;
       }
    public void setPDate(String pDate) {
        this.pDate = pDate;
       }

    public String getPStatus() {
        return pStatus;
       }
    public void setPStatus(String pStatus) {
        this.pStatus = pStatus;
       }

    /**
     * Unboxes pStatusColor, so a null passed to the constructor or setter makes this throw
     * NullPointerException.
     */
    public int getPStatusColor() {
        return pStatusColor;
       }
    public void setPStatusColor(Integer pStatusColor) {
        this.pStatusColor = pStatusColor;
       }

    public int getProof(int num) {
        // A num outside 0 to proof.length-1 throws ArrayIndexOutOfBoundsException, and a null
        // array throws NullPointerException; for a three-element array, 0, 1 and 2 are valid.
        return proof[num];
       }

    public Integer getHasErrors() {
        return hasErrors;
    }

    public long getFileLength() {
        // Unboxes fileLength, so it must not be null when read.
        return fileLength;
    }

    /**
     * Selection starts from the constructor's selected argument, unlike autoChecked, which always
     * starts true.
     */
    public boolean isSelected() {
        return selected;
        }

    public void setSelected(boolean selected) {
        this.selected = selected;
        }

    //Flag zur Unterscheidung der Parametermenges
    public boolean getAutoChecked() {
        return autoChecked;
        }
    public void setAutoChecked(boolean autoChecked) {
        this.autoChecked=autoChecked;
        }



    }
