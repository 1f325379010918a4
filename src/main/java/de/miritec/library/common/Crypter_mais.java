package de.miritec.library.common;

import java.util.Arrays;

/**
 * crypt output stays inside the Base64 alphabet and has no '=' padding; decrypt(crypt(s)) gives
 * back s only for character codes 0..127 and 160..255.
 */
public class Crypter_mais {
	
    // Einfache Verschleierung: ROT13 kombiniert mit Base64 (kein sicheres Verschlüsselungsverfahren).
	
	private static char[] Map64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/" .toCharArray();

// --------------------------------
// Hauptmethoden (crypt und decrypt)
// --------------------------------
	
	
	// Methode "crypt":
	public static String crypt(String inp){	
		    char[] inpchar = inp.toCharArray();
		    rot13 (inpchar);
		    char[] result = encode_base64 (inpchar);
		    rot13 (result);
		char[] arr = result;
		return new String(arr);	
	}

	
	
	// Methode "decrypt":
	public static String decrypt(String inp) {
			char[] inpchar = inp.toCharArray();
			rot13 (inpchar);
			char[] result = decode_base64 (inpchar);
			rot13 (result);
		char[] arr = result;
		return new String(arr);
	}

	// rotiere die Buchstaben a..z, A..Z im Array um "dim" Stellen (direkt im übergebenen Array)
	private static void rot13 (char[] inpointer) { 
	
		int dim = 13; // fest verdrahtet
		int i = inpointer.length; // init element counter -> end element
		int input; // temp char
		
		while (i>0) {
			// zeiger reduzieren
			i--;
			// get char
			input = (int) inpointer[i]; // momentanes zeichen
			// zugriffe und manipulationen im array
				//regel 1. Zeichen um dim rotieren, solange es ein ASCII-Zeichen a..z,A..Z ist:
				if ((input >= 65) && (input <= 90-dim)) input += dim; // A..Z ...
				else if ((input >= 91-dim) && (input <= 90)) input -= dim; // A..Z ...
				else if ((input >= 97) && (input <= 122-dim)) input += dim; // a..z ...
				else if ((input >= 123-dim) && (input <= 122)) input -= dim; // a..z ...
			// save rotated char
			inpointer[i] = (char) input;
		} //wend
   
} //rot13

	
private static char[] encode_base64(char[] i) {
	int input;
	int saguchar;
	int counter = 0;
	int resetter;
	// This is the worst-case size, trimmed at the end because no padding is written. For example,
	// 2 input chars reserve 4 slots but fill only 3.
	char[] result = new char[(i.length + 2) / 3 * 4];
	int x = 0, y = 0;

		int a = 0;
  
	while (y < i.length) {
		input = i[y];
		// Only codes 0..127 and 160..255 are kept as one byte; every other code, 128..159
		// included, is encoded as 0 and comes back as 0.
		if (((input < 0) || (input > 127)) && ((input < 160) || (input > 255))) input = 0; 
		
        a *= 256; 
        a += input;
        counter += 8;
        while (counter >= 6) {
            resetter = counter - 6;
            saguchar = (a >> resetter);
            result[x++] = Map64[saguchar];
            counter -= 6;
            // After each output digit only the low "counter" bits are still pending, and the masks
            // keep exactly those 2, 4 or 6 bits.
            if (counter == 0) {
            	a = 0;
            } // !counter = 0
            else if (counter == 2) {
            	a &= 0x03;
            } // !counter = 2
            else if (counter == 4) {
            	a &= 0x0F;
            } // !counter = 4
            else {
            	a &= 0x3f; // !counter = 6
            }
        } // w!counter >= 6"
        y++;
	} // !while Y
	
	// Special case: input was NOT a multiple of 3
	if (counter > 0) {
        // Left-aligns the last 2 or 4 leftover bits into one final 6-bit digit. For example, 4
        // bits 1011 become 101100.
        a <<= (6 - counter);
        result[x++] = Map64[a];
    } // !counter?
	
	return Arrays.copyOf(result, x);
	} // ! encode64


private static char[] decode_base64(char[] i) {
	int result;
	char input;
	char[] decoderesult = new char[(i.length + 3) / 4 * 3];
	int a = 0, x = 0, y = 0, count = 0;

	while (y < i.length) {
		input = i[y];
		// Characters outside the alphabet, such as '=' or line breaks, are skipped. Leftover bits
		// fewer than 8 at the end are dropped.
		result = -1; // ungültiges Zeichen wird übersprungen
		if ((input >= 65) && (input <= 90)) {
			result = input - 65;	
		} // A..Z
		if ((input >= 97) && (input <= 122)) {
			result = input -71;	
		} // a..z
		if ((input >= 48) && (input <= 57)) {
			result = input +4;
		} // 0..9
		if (input == '+') {
			result = 62;
		}
		if (input == '/') {
			result = 63;
		}
		if (result >= 0) {
			count += 6;
			a = (a << 6) + result;
			if (count >= 8) {
				count -= 8;
	            decoderesult[x] = (char) (a >> count);
	            x++;
	            if (count == 0) {
	            	a = 0;
	            } // !counter = 0
	            else if (count == 2) {
	            	a &= 0x03;
	            } // !counter = 2
	            else {
	            	a &= 0x0F; // !counter = 4
	            }
			} // !counter	>= 8	
		} // !result
		y++;
	} // !while
	char[] arr = Arrays.copyOf(decoderesult, x);

	return arr;
} // ! decode_base64

} // !Klasse "Crypter_mais"
