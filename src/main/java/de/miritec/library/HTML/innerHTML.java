/*
 * Turns delimited text lines into the inner markup of an HTML table: the line at startLine becomes
 * a thead row of th cells, and later lines become td rows in tbody. The header line fixes the
 * column count and which columns show. The delimiter is a regular expression, since String.split
 * is used, and the last line read is lines.length + correction - 1.
 */
package de.miritec.library.HTML;

// ----------------------------------------------------------------------------
public class innerHTML {
	
	// -------------------------------------------------
	public static String getHTMLTableInnerMais(int startLine, int correction, String[] lines, String delimChar) {

		String inners = "";
		String[] mainLine = null;
		int columns = 0;
		
		// Inhalte bearbeiten
		for (int i=startLine; i<(lines.length + correction); i++) {
			
			// Spalten rausschneiden
			String[] spalten = lines[i].split(delimChar, -1);
			
			// Überschrift splitten
			if (i == (startLine)) {
				mainLine = spalten;
			}

			// Anzahl Spalten
			if (i == (startLine)) { 
				columns = spalten.length;
			}

			// Rows whose column count differs from the header's are dropped. Because the split
			// limit is -1, trailing empty fields count, so "a;b;" has three columns.
			if (spalten.length > 0 && spalten.length == columns) {

				// tbody
				if (i == startLine + 1) {					
					inners += "<tbody>";
				}

				if (i == startLine) {					
					inners += "<thead>";
				}

				// Zeile
				inners += "<tr>";
				
				for (int j=0; j<spalten.length; j++) {
					
					// hidden, wenn Überschrift der Spalte leer ist oder mit # beginnt
					if (mainLine[j].trim().length() == 0 || mainLine[j].startsWith("#")) {
						// A blank header, or one starting with "#", hides that column in every
						// row. For example, header "Name;#id;Qty" with row "Apple;7;3" yields
						// cells Name, Qty and Apple, 3.
						continue;
					}
					
					// Table header
					if (i == startLine) {
						
						if (j == 0) {
							inners += "<th height=\\\"20\\\" "+("valign=\\\"center\\\" class=\\\"th\\\">")+spalten[j].trim().toString()+"</th>";
						
						} else {
							inners += "<th "+("valign=\\\"center\\\" class=\\\"th\\\">")+spalten[j].trim().toString()+"</th>";
						}
					
					// Table body
					} else {
						inners += ("<td class=\\\"zelle\\\">"+spalten[j]+"</td>");
					}
				}
				
				// Zeile
				inners += "</tr>";


				// thead
				if (i == startLine) {					
					inners += "</thead>";
				}
							
						// tbody am Ende
						if ((i+1) == (lines.length + correction)) {					
							// tbody opens only if the line right after the header passes the
							// column check, and closes only if the last line in range does.
							inners += "</tbody>";
						}
			}
		}
		return inners;
	}
}
//----------------------------------------------------------------------------
