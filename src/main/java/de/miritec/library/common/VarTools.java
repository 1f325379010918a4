/*
 * Static helpers that format Calendar values and date strings, check and filter characters, and
 * convert between strings and numbers. Others grow or shrink small arrays and turn bitmaps into
 * PNG bytes or Base64 text and back. The methods are independent except for a few links: the date
 * formatters pad fields through PAd, and the date-string splitters validate parts with
 * isCorrectChars. StrAToCalendar builds its result through StrToInt and IntToCalendar, and
 * isMobilPhoneNumber filters its input with clearCorrectChars.
 */
package de.miritec.library.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

public class VarTools
{
    /**
     * Simple mutable pair of an int and a String; its constructor is visible only within this
     * package.
     */
    public static class ListIntStr { public int i; public String s; ListIntStr(int i, String s) { this.i = i; this.s = s; } }

    /**
     * Characters that isMobilPhoneNumber keeps from a phone number before it compares prefixes.
     */
    public final static String PHONECHARS = "1234567890/-+";

    //---------------------------------------------------------------------  CalendarToStr() ---
    public static String CalendarToStr(Calendar p, String characterBetween, boolean yearFourDigits)
    {
        String jahr;
        String res;

        // Produces year, month, day, hour, minute and second joined by characterBetween, each
        // field zero-padded. The short year form keeps the last two digits when the year has three
        // or more, and otherwise pads to two. Calendar months are 0-based, so 1 is added: month
        // index 0 becomes "01".
        jahr  = String.valueOf(p.get(Calendar.YEAR));
        if(yearFourDigits) res = PAd(jahr, "0", 4, true) + characterBetween;
        else {
            if(jahr.length() >= 3) res = jahr.substring(jahr.length() - 2) + characterBetween;
            else                         res = PAd(jahr, "0", 2, true) + characterBetween;
        }
        res += PAd(String.valueOf(p.get(Calendar.MONTH) + 1).trim(), "0", 2, true) + characterBetween;
        res += PAd(String.valueOf(p.get(Calendar.DAY_OF_MONTH)).trim(), "0", 2, true) + characterBetween;
        res += PAd(String.valueOf(p.get(Calendar.HOUR_OF_DAY)).trim(), "0", 2, true) + characterBetween;
        res += PAd(String.valueOf(p.get(Calendar.MINUTE)).trim(), "0", 2, true) + characterBetween;
        res += PAd(String.valueOf(p.get(Calendar.SECOND)).trim(), "0", 2, true);
        return(res);
    }

    //------------------------------------------------------------------  clearCorrectChars() ---
    public static String clearCorrectChars(String in, String correctCharsP)
    {
        // Keeps, in order, each character of in that occurs in correctCharsP; a character listed
        // twice in correctCharsP is appended twice. Example: "+49 (0)1" with PHONECHARS gives
        // "+4901". Returns an empty string when either argument is null or empty.
        String out = "";

        if(in == null || correctCharsP == null || in.length() == 0 || correctCharsP.length() == 0) return(out);

        for(int i = 0; i < in.length(); i++) {
            for (int j = 0; j < correctCharsP.length(); j++) {
                if(in.charAt(i) == correctCharsP.charAt(j)) {
                    out += correctCharsP.charAt(j);
                }
            }
        }
        return(out);
    }

    //----------------------------------------------------------------------------  DateToStr() ---
    // options[0]: four-digit year; options[1] == false: year is omitted
    public static String DateToStr(Calendar p, String character, boolean... options)
    {
        String jahr;
        String res;

        jahr   = String.valueOf(p.get(Calendar.YEAR));
        // At least one option must be passed, since options[0] is read unconditionally. Without a
        // four-digit year, a year of three or more digits keeps its last two and a shorter one is
        // padded to two.
        if     (options[0]) res = PAd(jahr, "0", 4, true) + character;
        else if(jahr.length() >= 3) res = jahr.substring(jahr.length() - 2) + character;
        else                   res = PAd(jahr, "0", 2, true) + character;
        // Dropping the year also drops its separator, leaving month, separator and day.
        if(options.length > 1 && !options[1]) res = "";
        res += PAd(String.valueOf(p.get(Calendar.MONTH) + 1).trim(), "0", 2, true) + character;
        res += PAd(String.valueOf(p.get(Calendar.DAY_OF_MONTH)).trim(), "0", 2, true);
        return(res);
    }

    //------------------------------------------------------------------------  DateToStrText() ---
    public static String DateToStrText(Calendar p, boolean... options)
    {
        // Only options[0] is forwarded, so the intermediate text always holds year.month.day.
        // Splitting on the escaped dot and reversing gives day.month.year, or day.month. with a
        // trailing dot when options[1] is false.
        String res = DateToStr(p, ".", options[0]);
        String b[] = res.toString().split("\\.");

        if(options.length > 1 && !options[1]) res  = b[2] + "." + b[1] + ".";
        else                                  res  = b[2] + "." + b[1] + "." + b[0];
        return(res);
    }

    //--------------------------------------------------------------------  DateTimeToStrText() ---
    public static String DateTimeToStrText(Calendar p, boolean... options)
    {
        String res = DateToStr(p, ".", options[0]);
        String b[] = res.toString().split("\\.");

        // Builds the date in day.month.year order followed by hours and minutes; seconds are
        // appended unless a second option is passed as false.
        res  = b[2] + "." + b[1] + "." + b[0] + " ";
        res += PAd(String.valueOf(p.get(Calendar.HOUR_OF_DAY)).trim(), "0", 2, true) + ":";
        res += PAd(String.valueOf(p.get(Calendar.MINUTE)).trim(), "0", 2, true);
        if(options.length <= 1 || options[1]) res += ":" + PAd(String.valueOf(p.get(Calendar.SECOND)).trim(), "0", 2, true);
        return(res);
    }

    //-----------------------------------------------------------------  FileWithoutExtension() ---
    public static String FileWithoutExtension(String filename)
    {
        // Removes everything from the last dot on: "a.b.txt" gives "a.b", ".cfg" gives an empty
        // string, and a name without a dot is returned unchanged.
        String r = filename;
        if(filename == null) return(null);
        int i = 0;
        if(filename.length() == 0) return(r);
        i = filename.lastIndexOf(".");
        if(i == -1) return(r);
        r = r.substring(0, i);
        return(r);
    }

    public static Bitmap[] delFirstFromSimpleBitmapArray(Bitmap[] First)
    {
        Bitmap[] s1;

        if(First == null || First.length == 0) return(null);
        // copyOf allocates the shorter array, and the loop then shifts every element one slot
        // left, dropping the first. A one-element input yields an empty array; a null or empty
        // input yields null.
        s1 = Arrays.copyOf(First, First.length - 1);

        for(int i = 1; i < First.length; i++) s1[i-1] = First[i];
        return(s1);
    }

    //---------------------------------------------------------------  delFirstFromSimpleIntArray() ---
    public static Integer[] delFirstFromSimpleIntArray(Integer[] First)
    {
        Integer[] s1;

        if(First == null || First.length == 0) return(null);
        // Same shifting copy as delFirstFromSimpleBitmapArray, applied to Integer arrays.
        s1 = Arrays.copyOf(First, First.length - 1);

        for(int i = 1; i < First.length; i++) s1[i-1] = First[i];
        return(s1);
    }

    //--------------------------------------------------  EscapeJavaScriptFunctionParameter() ---
    public static String EscapeJavaScriptFunctionParameter(String term)
    {
        char[] c1;
        StringBuilder str;

        // term must not be null. Backslash-escapes double and single quotes, the backslash and the
        // control characters b, f, n, r and t so the text can sit inside a quoted JavaScript
        // string argument. Every other character is copied unchanged; a single quote, for example,
        // becomes a backslash followed by the quote.
        c1 = term.toCharArray();

        str = new StringBuilder();

        for(int i = 0; i < c1.length; ++i)
        {
            switch (c1[i])
            {
                case '\"':
                    str.append( "\\\"" );
                    break;
                case '\'':
                    str.append( "\\'" );
                    break;
                case '\\':
                    str.append( "\\\\" );
                    break;
                case '\b':
                    str.append( "\\b" );
                    break;
                case '\f':
                    str.append( "\\f" );
                    break;
                case '\n':
                    str.append( "\\n" );
                    break;
                case '\r':
                    str.append( "\\r" );
                    break;
                case '\t':
                    str.append( "\\t" );
                    break;
                default:
                    str.append( c1[i] );
                    break;
            }
        }
        return(str.toString());
    }

    //----------------------------------------------------------------------  FileExtension() ---
    public static String FileExtension(String filename)
    {
        String r = null;
        if (filename == null) return (null);
        int i = 0;
        if(filename.length() == 0) return(filename);
        // The extension is taken after the last dot and upper-cased, so "img.png" gives "PNG".
        // With no dot, lastIndexOf yields -1, i becomes 0 and the whole name is returned
        // upper-cased. A name ending in a dot gives null.
        i = filename.lastIndexOf(".") + 1;
        if(i < (filename.length())) r = filename.substring(i).toUpperCase();
        return(r);
    }

    //------------------------------------------------------------------------  getSingeCharFromString() ---
    public static String getSingeCharFromString(String source, int i)
    {
        String r = "";

        // Shifts the zero-based index to one-based. The result is the single character at the
        // original index, or an empty string when the index is negative or past the end. Both
        // branches cut out the same one character.
        i += 1;
        if(source.length() > 0 && i > 0 && i <= source.length()) {
            if(i == source.length()) r = source.substring(i - 1);
            else                     r = source.substring(i - 1, i);
        }
        return(r);
    }

    //--------------------------------------------------------------  incSimpleBitmapArray() ---
    public static Bitmap[] incSimpleBitmapArray(Bitmap[] ea, int atBeginning)
    {
        int off;
        Bitmap[] s1;

        // Returns a copy one slot longer whose new slot is null. With atBeginning equal to 0 the
        // old elements shift right and the null slot is at index 0; with any other value the null
        // slot is at the end. A null or empty input gives a one-element array.
        if(ea == null || ea.length == 0) s1 = new Bitmap[1];
        else {
            s1  = new Bitmap[ea.length + 1];
            off = 1;
            if(atBeginning != 0) off = 0;
            for(int i = 0; i < ea.length; i++) s1[i + off] = ea[i];
        }
        return(s1);
    }

    //----------------------------------------------------------------------  IntAToStr() ---
    public static String IntAToStr(int[] ea, String sep)
    {
        String ret = "";

        // Joins the numbers with sep between them: {1, 2, 3} with "," gives "1,2,3".
        if (ea.length == 0) return(ret);
        for (int i = 0; i < ea.length; i++) {
            ret += Integer.toString(ea[i]);
            if (i < ea.length - 1) ret += sep;
        }
        return(ret);
    }

    //---------------------------------------------------------------------  IntToCalendar() ---
    public static Calendar IntToCalendar(Integer jahr,
                                         Integer monat,
                                         Integer tag,
                                         Integer stunde,
                                         Integer minute,
                                         Integer sekunde)
    {
        Calendar res;
        Calendar dt;

        res = null;
        // Any null part yields null.
        if(jahr == null || monat == null || tag == null || stunde == null || minute == null || sekunde == null) return(res);
        try {
            dt  = Calendar.getInstance();
            // The month is taken as 1 to 12 and converted to Calendar's 0-based month;
            // milliseconds keep the current-time value from getInstance.
            dt.set(jahr,monat-1,tag,stunde,minute,sekunde);
            res = dt;
        }
        catch(Exception p) {}
        return(res);
    }

    //----------------------------------------------------------------------  PAd() ---
    public static String PAd(String c, String filler, int length, boolean addFullFillerAtBeginning)
    {
        if(c == null || filler == null || filler.length() <= 0) return(c);
        // Adds the whole filler repeatedly until the length is reached, so a multi-character
        // filler can overshoot: "7" with "ab" to length 4 gives "abab7". A string already at or
        // over length is returned unchanged, as is any input with a null or empty filler.
        while(c.length() < length) {
            if (addFullFillerAtBeginning) c = filler + c;
            else                          c = c + filler;
        }
        return(c);
    }

    //------------------------------------------------------------------------  isCorrectChars() ---
    public static boolean isCorrectChars(String in, String correctCharsP)
    {
        boolean entry;

        entry = false;
        if(in == null || correctCharsP == null || in.length() == 0 || correctCharsP.length() == 0) return(entry);

        // Returns true only if every character of in appears in correctCharsP, and stops at the
        // first one that does not; empty or null arguments give false.
        for(int i = 0; i < in.length(); i++) {
            entry = false;
            for (int j = 0; j < correctCharsP.length(); j++) {
                if (in.charAt(i) == correctCharsP.charAt(j)) entry = true;
            }
            if (!entry) return (entry);
        }
        return(entry);
    }

    //-------------------------------------------------------------------  isNumericString() ---
    public static boolean isNumericString(String term)
    {
        try {
            // Accepts exactly what Integer.parseInt accepts, so values outside the int range,
            // decimals, surrounding blanks and null give false.
            Integer.parseInt(term);
        } catch(Exception p) {
            return false;
        }
        return true;
    }

    public static Calendar StrAToCalendar(String stringAsDate, String dateSeparator)
    {
        int idx,idy,idz;

        Calendar cl      = Calendar.getInstance();
        Integer  jahr    = null;
        Integer  monat   = null;
        Integer  tag     = null;
        Integer  stunden = null;
        Integer  minuten = null;
        Integer  sekunde = null;
        String   temp;
        Calendar r;
        SimpleDateFormat sdf;

        r = null;
        cl.setLenient(false);
        // dateSeparator is a regular expression for split. When it is the escaped dot (backslash,
        // dot), the parts are read as day, month, year; otherwise they are read as year, month,
        // day. Parts 3 to 5 give hour, minute and second, each defaulting to 0.
        String[] a1 = stringAsDate.split(dateSeparator);

        if(dateSeparator.equals("\\.")) {
            idx =  2;
            idy =  1;
            idz =  0;
        }
        else {
            idx =  0;
            idy =  1;
            idz =  2;
        }
        // Fewer than three parts return null.
        if(a1.length >= 3) {
            temp = a1[idx] + dateSeparator + a1[idy] + dateSeparator + a1[idz];
            if (a1.length >= 3) jahr  = StrToInt(a1[idx]);
            if (a1.length >= 3) monat = StrToInt(a1[idy]);
            if (a1.length >= 3) tag   = StrToInt(a1[idz]);
            if (a1.length >= 4) stunden = StrToInt(a1[3]);
            else stunden = 0;
            if (a1.length >= 5) minuten = StrToInt(a1[4]);
            else minuten = 0;
            if (a1.length >= 6) sekunde = StrToInt(a1[5]);
            else sekunde = 0;
            // The date parts are reassembled year first and checked with a non-lenient formatter
            // built from the same separator, so an impossible day or month makes parsing fail.
            // That failure sets the year to null, which makes IntToCalendar return null. A
            // non-numeric part becomes null through StrToInt, with the same effect.
            sdf = new SimpleDateFormat("yyyy" + dateSeparator + "MM" + dateSeparator + "dd");
            sdf.setLenient(false);
            try {
                sdf.parse(temp);
            } catch (ParseException pex) {
                jahr = null;
            }
            r = IntToCalendar(jahr,monat,tag,stunden,minuten,sekunde);
        }
        return(r);
    }

    //---------------------------------------------------------------------------  StrToInt() ---
    public static Integer StrToInt(String p)
    {
        Integer r;

        // Trims first, so " 42 " gives 42, and anything parseInt rejects gives null; p must not be
        // null.
        p = p.trim();
        r = null;
        try {
            r = Integer.parseInt(p);
        } catch(NumberFormatException nfe) {}
        return(r);
    }

    //-----------------------------------------------------------------------  StrToIntA() ---
    public static int[] StrToIntA(String term, String searchForSep)
    {
        String[] ea;
        int[] ret = null;
        term = term.trim();
        if(term.length() > 0) {
            // searchForSep is a regular expression. Each part is appended as it is parsed, and a
            // part that is not an integer throws NumberFormatException to the caller. A blank term
            // gives null.
            ea  = term.split(searchForSep);
            if(ea.length > 0) {
                for(int i = 0; i < ea.length; i++) {
                    ret              = CommonTools.incSimpleIntArray(ret, 1);
                    ret[ret.length-1] = Integer.parseInt(ea[i]);
                }
            }
        }
        return(ret);
    }

    //----------------------------------------------------------------  StrToIntIgnoreEmpty() ---
    public static Integer StrToIntIgnoreEmpty(String p)
    {
        Integer r;

        p = p.trim();
        // A blank string counts as 0; other unparsable text still gives null.
        if(p.length() == 0) p = "0";
        r = null;
        try {
            r = Integer.parseInt(p);
        } catch(NumberFormatException nfe) {}
        return(r);
    }

    //--------------------------------------------------------------------- isMobilPhoneNumber() ---
    public static boolean isMobilPhoneNumber(String phonenumberP, int language)
    {
        String prefix, mobilart;
        String[] countryPrefixes;
        String[] mobilarten;
        String chkout;

        boolean result = false;

        // Reduces the number to digits and / - + before matching, so "+49 171 1" becomes
        // "+491711", which starts with +49 followed by 17 and is accepted. Only language code 0x31
        // is checked. A number is accepted when it starts with 0049, +49 or a single 0, followed
        // by 15, 16 or 17. Any other language returns false.
        chkout = VarTools.clearCorrectChars(phonenumberP, PHONECHARS);
        if (language == 0x31) { // German 0x31
            countryPrefixes = new String[] {"0049", "+49"};
            mobilarten = new String[] {"15", "16", "17"};
            for (int i = 0; i < countryPrefixes.length; i++) {
                for (int j = 0; j < mobilarten.length; j++) {
                    prefix = countryPrefixes[i];
                    mobilart = mobilarten[j];
                    if (chkout.startsWith(prefix + mobilart)) result = true;
                    if (chkout.startsWith("0" + mobilart)) result = true;
                }
            }
            return (result);
        }
        return(result);
    }

    //-------------------------------------------------------------  splitString2DateText() ---
    public static String splitString2DateText(String stringAsDate, String dateSeparator)
    {
        String[] a1;

        String res;

        res = "";
        // Splits by the regular expression and writes the first three parts in reverse order, each
        // zero-padded to two digits and joined by dots: "12-5-7" with "-" gives "07.05.12". A part
        // with a non-digit, an empty part or fewer than three parts gives an empty string.
        a1  = stringAsDate.split(dateSeparator);
        if(a1.length >= 3) {
            for(int i = 2; i >= 0; i--) {
                if(!isCorrectChars(a1[i], "0123456789")) return("");
                res +=  PAd(a1[i], "0", 2, true);
                if(i != 0) res += ".";
            }
        }
        return(res);
    }

    //------------------------------------------------  splitString2DateTimeText() ---
    public static String splitString2DateTimeText(String stringAsDate, String timeSeparator)
    {
        String[] a1;

        String res;

        res = "";
        // Builds the date part as splitString2DateText does, then a blank and parts 3 to 5 as
        // hours:minutes:seconds, or 00:00:00 when fewer than six parts exist. With fewer than
        // three parts the date is left out and only the blank and the time remain.
        a1 = stringAsDate.split(timeSeparator);
        if(a1.length >= 3) {
            for(int i = 2; i >= 0; i--) {
                if(!isCorrectChars(a1[i], "0123456789")) return("");
                res +=  PAd(a1[i], "0", 2, true);
                if(i != 0) res += ".";
            }
        }
        res += " ";
        if(a1.length >= 6) {
            for(int i = 3; i <= 5; i++) {
                if(!isCorrectChars(a1[i], "0123456789")) return("");
                res +=  PAd(a1[i], "0", 2, true);
                if(i != 5) res += ":";
            }
        }
        else {
            res += "00:00:00";
        }
        return(res);
    }

    //---------------------------------------------  splitString2DateTimeTextMinute() ---
    public static String splitString2DateTimeTextMinute(String stringAsDate, String timeSeparator)
    {
        String[] a1;

        String res;

        res = "";
        // Same as splitString2DateTimeText, but with hours and minutes only, taken from parts 3
        // and 4 and defaulting to 00:00.
        a1 = stringAsDate.split(timeSeparator);
        if(a1.length >= 3) {
            for(int i = 2; i >= 0; i--) {
                if(!isCorrectChars(a1[i], "0123456789")) return("");
                res +=  PAd(a1[i], "0", 2, true);
                if(i != 0) res += ".";
            }
        }
        res += " ";
        if(a1.length >= 5) {
            for(int i = 3; i <= 4; i++) {
                if(!isCorrectChars(a1[i], "0123456789")) return("");
                res +=  PAd(a1[i], "0", 2, true);
                if(i != 4) res += ":";
            }
        }
        else {
            res += "00:00";
        }
        return(res);
    }

    //------------------------------------------------------------------  BitmapToStr() ---
    public static String BitmapToStr(Bitmap b)
    {
        String encoded = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect, and Base64.DEFAULT inserts
            // line breaks into the text. A null bitmap or running out of memory yields null.
            b.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream .toByteArray();
            encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
            return(encoded);
        }
        catch(NullPointerException p) {
            return(null);
        }
        catch(OutOfMemoryError p) {
            return(null);
        }
    }

    //---------------------------------------------------------------------  StrToBitmap() ---
    public static Bitmap StrToBitmap(String term)
    {
        Bitmap btm = null;
        try {
            // Reverses BitmapToStr. A null input or running out of memory yields null, and
            // BitmapFactory also returns null for bytes it cannot decode.
            byte[] encodeByte = Base64.decode(term, Base64.DEFAULT);
            btm = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        }
        catch(NullPointerException p) {
        }
        catch(OutOfMemoryError p) {
        }
        return(btm);
    }

    //---------------------------------------------------------------------  BitmapToByteArray ---
    public static byte[] BitmapToByteArray(Bitmap b)
    {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Same PNG encoding as BitmapToStr, but without Base64 and without catching errors; b must
        // not be null.
        b.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream .toByteArray();
        return(byteArray);
    }

    public static Bitmap ByteArrayToBitmap(byte[] term)
    {
        Bitmap b1;

        // term must not be null; BitmapFactory returns null for bytes it cannot decode.
        b1 = BitmapFactory.decodeByteArray(term, 0, term.length);
        return(b1);
    }

}
