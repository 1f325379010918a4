/*
 * Static helpers for files on Android. They log the rows of a database table or cursor, create and
 * delete folders and files under external storage, and write string lines or a DOM document there,
 * with a message box reporting the outcome. They also filter image files, read a value list and a
 * meta charset out of HTML text, and copy assets and single files. makeExternalTextFile guards
 * writes: it either writes at once through makeExternalTextFileGo or CreateXMLFileJava, or calls
 * them later from a confirmation dialog. getHTML5CharSet yields a charset name that
 * getHTMLTextArray and getCharSetBufferedReader accept; both fall back to the platform default
 * when the name is null or unknown. The only shared fields are two log tags.
 */
package de.miritec.library.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Arrays;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class FileTools {
    /**
     * Log tags used by browseTable: "cursor" when a caller-supplied cursor is dumped, "table" when
     * the method queries a table itself.
     */
    private static final String LOG_TAG_CURSOR  = "cursor";
    private static final String LOG_TAG_TABLE   = "table";

    /**
     * method to browse through ANY database table or cursor
     * write log entries in logcat files!
     *
     * @param db Any SQLiteDatabase !!
     * @param sTable ATTENTION: DON'T USE THIS PARAMETER VALUE TOGETHER WITH A VALID "oCursor"
     *      Better, you set it to an empty string!!!
     * @param oCursor ATTENTION: If you pass a non-null cursor the value of sTable is ignored
     */
    public static void browseTable (SQLiteDatabase db, String sTable, Cursor oCursor)
    {
        Cursor          cursor;
        Integer         iOneLastRecNumber;
        String          sLog, sLogTo;

        // A null cursor means the method queries every column and row of sTable itself and so owns
        // that cursor; with a non-null cursor, sTable is not read at all.
        if (oCursor == null)
        {
            // Do a query for we need to go through all Records in table..
            // First get a cursor pointing to the first record in the table..
            cursor = db.query(sTable, null, null, null, null, null, null);
            sLog = LOG_TAG_TABLE;
            sLogTo = sTable;
        }
        else
        {
            cursor = oCursor;
            sLog = LOG_TAG_CURSOR;
            sLogTo = LOG_TAG_CURSOR;
        }

        // The header names the table, or just "cursor" for a passed cursor, so dumps of several
        // sources can be told apart in logcat.
        Log.i(sLog, sLogTo);
        Log.i(sLog, "########################################################################################");
        Log.i(sLog, "########################################################################################");

        // A passed cursor is rewound too, so its earlier position is lost; on an empty result
        // isAfterLast is true at once and only the header and footer lines are logged.
        cursor.moveToFirst();
        // Starts at -1 so that the pre-increment numbers the first record 0.
        iOneLastRecNumber = -1;
        // Loop through table until throwing the last record..
        while (!cursor.isAfterLast())
        {
            iOneLastRecNumber++;
            // Each column becomes its own log entry whose tag carries the record number and column
            // name, e.g. tag "[0]id:" with message "    | 42"; getString returns every value as
            // text.
            for (Integer i = 0; i < cursor.getColumnCount(); i++)
            {
                Log.i("[" + iOneLastRecNumber.toString() + "]" + cursor.getColumnName(i) + ":"
                        , "    | " + cursor.getString(i));
            }
            Log.i("[" + iOneLastRecNumber.toString() + "]end of record:"
                    , "-----------------------------------------------------------------------");
            cursor.moveToNext();
        }
        // Only the cursor created here is closed; a passed cursor stays open, positioned after its
        // last row, and the caller must still close it.
        if (oCursor == null)
        {
            cursor.close();
        }
        Log.i(sLog, "########################################################################################");
        Log.i(sLog, "end of " + sLogTo);
    }

    /**
     * Returns true when the folder under external storage already exists; otherwise it returns the
     * result of mkdirs, which also creates missing parent folders.
     */
    public static boolean createExternalDirectory(String _directory) {
        File f = new File(Environment.getExternalStorageDirectory()
                + "/" + _directory);
        if (f.exists()) {
            return true;
        } else {
            try {
                return f.mkdirs();
            } catch (Exception e) {
                return true;
            }
        }
    }

    /**
     * Serialises the DOM document with a default Transformer into sFileName inside external
     * storage plus sPath. It returns 1 on success and shows the success box, -1 when the transform
     * fails (stack trace only, no box) and -2 on any other error (failure box). sPath is appended
     * with no separator, so it must begin with "/".
     */
    public static Integer CreateXMLFileJava(final Context oContext, String sFileName, String sPath, Document xml_doc,
                                                String sCaptionSuccess, String sTextSuccess, String sTextNoSuccess)
    {
        Integer _iReturn = 1;
        File xml_file = null;

        try {
            // check the path
            if (sPath.length() > 1) {
                // Drops one trailing slash, e.g. "/exports/" becomes "/exports"; a path of length
                // one such as "/" is kept as it is.
                if (sPath.substring(sPath.length() - 1).equals("/")) {
                    sPath = sPath.substring(0, sPath.length() - 1);
                }
            }
            // Create a new Directory
            File File_Directory = new File(
                    Environment.getExternalStorageDirectory() + sPath);
            // mkdirs also creates missing parents; its result is not checked, so a failure only
            // shows up when the file is written.
            if (!File_Directory.exists()) {
                File_Directory.mkdirs();
            }

            xml_file = new File(File_Directory, sFileName);
            // Transform the DOM Object to a XML File
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource domSource = new DOMSource(xml_doc);
            // The StreamResult targets the same path as xml_file, so the cleanup in finally
            // removes whatever the transform wrote.
            StreamResult streamResult = new StreamResult(new File(File_Directory, sFileName));

            transformer.transform(domSource, streamResult);

            if (_iReturn == 1)
            {
                CommonTools.getMessageBox(oContext, sCaptionSuccess, sTextSuccess);
            }
        } catch (TransformerException tr_excep) {
            _iReturn = -1;
            tr_excep.printStackTrace();
        } catch (Exception e) {
            _iReturn = -2;
            CommonTools.getMessageBox(oContext, sCaptionSuccess, sTextNoSuccess);
        } finally {
            // On either error code a partly written file is deleted, so no truncated XML stays
            // behind; the delete result is ignored.
            if (_iReturn != 1) {
                if (xml_file.exists()) {
                    try {
                        xml_file.delete();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }
        return _iReturn;

    } //  CreateXMLFileJava

    /**
     * Returns, in listing order, the entries from CommonTools.getFiles that pass getRightFileType
     * for _type. It returns null when _directory is not a directory, when the listing is null and
     * also when nothing matches, so callers must treat null as an empty result.
     */
    public static File[] getFilesOfAType(int _type, File _directory) {
        File[] _files = null;

        // check directory
        if (_directory.isDirectory()) {
            _files = CommonTools.getFiles(1, _directory);
        }

        // check the content (you can handle return values of notice)
        if (_files != null) {
            File[] _dataTypedFiles = null;
            File _file;
            for (int _i = 0; _i < _files.length; _i++) {
                _file = _files[_i];
                if (getRightFileType(_type, _file)) {
                    // For every match the array is widened through CommonTools.incSimpleFileArray
                    // and the match goes into its new last slot, so the result holds no spare
                    // entries.
                    _dataTypedFiles = CommonTools.incSimpleFileArray(_dataTypedFiles, 1);
                    _dataTypedFiles[_dataTypedFiles.length - 1] = _file;
                }
            }
            return _dataTypedFiles;

        } else {
            return null;
        }
    }

    /**
     * Deletes the files of a folder and then the folder itself.
     * Returns 0 on success, -1 if a file could not be deleted,
     * -2 if the folder could not be deleted, -3 if the files could not be listed.
     */
    public static int deleteFolder(File folder) {
        // Starts at -3 so that a null listing from CommonTools.getFiles reports that the files
        // could not be listed.
        int iReturn = -3;
        File[] files = CommonTools.getFiles(1, new File(folder.getPath()));

        // check the result
        if (files != null) {
            iReturn = 0;
            if (files.length != 0) {
                iReturn = 0;
                // Every entry is tried even after one fails; a single failure is enough for -1.
                for (int i = 0; i < files.length; i++) {
                    if (!files[i].delete()) {
                        iReturn = -1;
                    }
                }
            }
            // The folder is removed only when all its entries were deleted, because File.delete
            // fails on a folder that still holds anything.
            if (iReturn == 0) {
                if (!folder.delete()) {
                    iReturn = -2;
                }
            }
        } else {
            iReturn = -3;
        }
        return iReturn;
    }

    /**
     * Deletes depth-first, removing children before their parent, because a folder must be empty
     * to be deleted. listFiles returns null for a plain file, which ends the recursion. Delete
     * results are not reported, so the caller cannot tell whether anything remained.
     */
    public static void deleteFoldersWithSubfolders(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                deleteFoldersWithSubfolders(child);
        }
        file.delete();
    }

    /**
     * Checks whether the file is of the given type (1 = image).
     */
    public static boolean getRightFileType(int type, File file) {
        boolean bReturn = false;
        BitmapFactory.Options bmOptions;

        if (file != null && file.exists()) {
            // Type 1 is the only case handled; any other type, a null file or a missing file gives
            // false.
            switch (type) {
                case 1:
                    // image is right
                    bmOptions = new BitmapFactory.Options();
                    // Decoding only the bounds parses the image header without allocating pixels;
                    // the decoder leaves outWidth and outHeight at -1 when the file is not a
                    // decodable image.
                    bmOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getPath(), bmOptions);

                    if (bmOptions.outWidth != -1 && bmOptions.outHeight != -1) {
                        bReturn = true;
                    }
                    break;
            }
        }
        // return the result
        return bReturn;
    }

    /**
     * Opens a reader for the file using the given char set,
     * falls back to the default char set if it is not valid.
     */
    public static BufferedReader getCharSetBufferedReader(String yFile, String yCharSet) {

        FileInputStream oFileInputStream = null;
        BufferedReader oBR = null;
        File oFile = null;

        // check
        oFile = new File(yFile);
        // Returns null when yFile is not an existing regular file or cannot be opened. Otherwise
        // the caller owns the reader and must close it, which also closes the stream beneath it.
        if (oFile.isFile()) {
            try {
                oFileInputStream = new FileInputStream(oFile);
                // A null name, an illegal name and a name the runtime does not support all fall
                // back to the platform default charset instead of failing.
                if (yCharSet == null) {
                    oBR = new BufferedReader(new InputStreamReader(oFileInputStream));
                } else {
                    try {
                        Charset oCharSet = Charset.forName(yCharSet);
                        oBR = new BufferedReader(new InputStreamReader(oFileInputStream, oCharSet));
                    } catch (IllegalCharsetNameException oE) {
                        oBR = new BufferedReader(new InputStreamReader(oFileInputStream));
                    } catch (UnsupportedCharsetException oE) {
                        oBR = new BufferedReader(new InputStreamReader(oFileInputStream));
                    }
                }
            }
            catch (Exception oE) {
                oBR = null;
            }
        }
        return oBR;
    }


    /**
     * get HTML Text from an HTML File
     */
    public static String[] getHTMLTextArray(Context oContext, String yCharSet, String[] yBeginTags, String[] yEndTags,
                                            String yPath, String yTableElement, String yValueElement,
                                            String yKeySeparator, String yValueSeparator) {
        // iElements first holds the announced count and then, in the second pass, the number of
        // values collected; iElementsLength keeps the announced count for the completeness check
        // further down.
        int iElements = 0;
        int iElementsLength = iElements;
        BufferedReader oBR = null;
        String yLine = "";
        String[] aKeyValue;
        String[] aReturn;
        String[] aElements = null;
        File oFile = new File(yPath);
        FileInputStream oFileInputStream;

        // Read the hidden field information
        if (oFile.isFile()) {
            try {
                oFileInputStream = new FileInputStream(oFile);
                if (yCharSet == null) {
                    oBR = new BufferedReader(new InputStreamReader(oFileInputStream));
                } else {
                    try {
                        Charset oCharSet = Charset.forName(yCharSet);
                        oBR = new BufferedReader(new InputStreamReader(oFileInputStream, oCharSet));
                    } catch (IllegalCharsetNameException oE) {
                        oBR = new BufferedReader(new InputStreamReader(oFileInputStream));
                    } catch (UnsupportedCharsetException oE) {
                        oBR = new BufferedReader(new InputStreamReader(oFileInputStream));
                    }
                }
                // read the number of the table entries
                yLine = oBR.readLine();
                // The first pass looks for a line "key<yKeySeparator>count;" whose key equals
                // yTableElement. With yTableElement "var n" and separator "=", the trimmed line
                // var n=3; splits into "var n" and "3;". Splitting that on ";" gives just "3",
                // because trailing empty strings are dropped, so iElements becomes 3. A count of 0
                // keeps the search going.
                while (yLine != null && iElements == 0) {
                    yLine = oBR.readLine();
                    if (yLine == null) {
                        break;
                    }
                    yLine = yLine.trim();

                    // check
                    if (yLine.length() > yTableElement.length()) {
                        // yKeySeparator and yValueSeparator are regular expressions for
                        // String.split, so characters such as "." or "|" must be escaped by the
                        // caller.
                        aKeyValue = yLine.split(yKeySeparator);
                        if (aKeyValue.length > 1) {
                            if (aKeyValue[0].equals(yTableElement)) {
                                aKeyValue = aKeyValue[1].split(";");
                                if (aKeyValue.length == 1) {
                                    iElements = Integer.parseInt(aKeyValue[0].trim());
                                }
                            }
                        }
                    }
                }
                // The second pass takes values in strict index order. With yValueElement "a[" and
                // separator "=", the line a[0]="Hello"; splits into a[0] and "Hello";, and the key
                // matches "a[" + 0 + "]". Splitting the rest on the double quote gives "", Hello
                // and ;, so Hello is stored. A line for any other index is skipped without
                // advancing, so values out of order are lost.
                if (iElements > 0) {
                    iElementsLength = iElements;
                    iElements = 0;
                    while (yLine != null && iElements < iElementsLength) {
                        yLine = oBR.readLine();
                        if (yLine == null) {
                            break;
                        }
                        yLine = yLine.trim();

                        // check the key...
                        if (yLine.length() > yValueElement.length()) {
                            aKeyValue = yLine.split(yValueSeparator);
                            if (aKeyValue.length > 1) {
                                if (aKeyValue[0].equals(yValueElement + Integer.toString(iElements) + "]")) {
                                    aKeyValue = aKeyValue[1].split("\"");
                                    if (aKeyValue.length >= 2) {
                                        if (iElements == 0) {
                                            // aElements grows by one slot per value through
                                            // Arrays.copyOf, so its length equals iElements right
                                            // after the increment.
                                            aElements = new String[1];
                                        } else {
                                            aElements = Arrays.copyOf(aElements, aElements.length + 1);
                                        }
                                        aElements[iElements] = aKeyValue[1].toString().trim();
                                        iElements++;
                                    }
                                }
                            }
                        }
                    }
                }
                // close the file
                oBR.close();
                oFileInputStream.close();
            } catch (Exception oE) {
                // Any failure, including a count that is not a number, shows the exception message
                // as a toast; the values gathered up to that point are still used below.
                Toast.makeText(oContext, oE.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        // check the elements and fill up with some additional data....
        aReturn = null;
        // The result order is: begin tags, the values, one empty string, then the end tags
        // followed by one more empty string. For example, begin {"<ul>"}, values {"A","B"} and end
        // {"</ul>"} give {"<ul>","A","B","","</ul>",""}.
        if (yBeginTags != null) {
            if (yBeginTags.length > 0) {
                for (int iC = 0; iC < yBeginTags.length; iC++) {
                    if (iC == 0) {
                        aReturn = new String[1];
                    } else {
                        aReturn = Arrays.copyOf(aReturn, aReturn.length + 1);
                    }
                    aReturn[iC] = yBeginTags[iC].toString();
                }
            }
        }

        // check empty and complete
        if (aElements == null) {
            aElements = new String[1];
            aElements[0] = oContext.getString(R.string.FileTools_getTextArray_empty);

        } else {
            if (iElements != iElementsLength) {
                aElements = Arrays.copyOf(aElements, aElements.length + 1);
                aElements[aElements.length - 1] = oContext.getString(R.string.FileTools_getTextArray_incomplete);
            }
        }

        // add an empty line
        aElements = Arrays.copyOf(aElements, aElements.length + 1);
        aElements[aElements.length - 1] = "";

        // add aReturn and aElements
        // check from where to copy
        int iCopyFrom;

        iCopyFrom = -1;

        // aElements is non-null at this point. So the values are copied either into a fresh array
        // or after the begin tags, starting at index aReturn.length.
        if (aReturn == null && aElements != null) {
            aReturn = new String[aElements.length];
            iCopyFrom = 0;
        } else if (aReturn != null && aElements != null) {
            // which array are valid in values?
            iCopyFrom = aReturn.length;
            aReturn = Arrays.copyOf(aReturn, aReturn.length + aElements.length);
        }

        // check aElements
        if (iCopyFrom != -1) {
            for (int iC = 0; iC < aElements.length; iC++) {
                aReturn[iC + iCopyFrom] = aElements[iC];
            }
        }

        // check aEndTags and complete the values
        if (yEndTags != null) {
            if (yEndTags.length > 0) {
                for (int iC = 0; iC < yEndTags.length; iC++) {
                    aReturn = Arrays.copyOf(aReturn, aReturn.length + 1);
                    aReturn[aReturn.length - 1] = yEndTags[iC];
                }
                aReturn = Arrays.copyOf(aReturn, aReturn.length + 1);
                aReturn[aReturn.length - 1] = "";
            }
        }
        return aReturn;
    }

    /**
     * determine the char set from a HTML File
     */
    public static String getHTML5CharSet(Context oContext, String yPath) {
        // Stays null when no declaration is found or the file cannot be read.
        String yCharSet = null;
        File oFile = new File(yPath);
        String[] aKeyValue;
        String yLine = "";

        // Read the hidden field information
        if (oFile.isFile()) {
            try {
                FileInputStream oFileInputStream = new FileInputStream(oFile);
                BufferedReader oBR = new BufferedReader(new InputStreamReader(oFileInputStream));
                int iLinesToRead = 0;
                yLine = oBR.readLine();
                // At most 250 candidate lines are examined. Only trimmed lines longer than 13
                // characters that contain "=" count, so short lines and lines without "=" do not
                // use up the budget. As in getHTMLTextArray, the first line is read and skipped.
                while (yLine != null && iLinesToRead < 250) {
                    yLine = oBR.readLine();
                    if (yLine == null) {
                        break;
                    }
                    yLine = yLine.trim();
                    // check
                    if (yLine.length() > 13) {
                        aKeyValue = yLine.split("=");
                        if (aKeyValue.length > 1) {
                            // The declaration must be written as <meta charset="..."> with no
                            // space around "=". For example, <meta charset="UTF-8"> splits into
                            // "<meta charset" and "UTF-8">, and then on the quote into "", UTF-8
                            // and >, giving UTF-8.
                            if (aKeyValue[0].equals("<meta charset")) {
                                aKeyValue = aKeyValue[1].split("\"");
                                if (aKeyValue.length >= 2) {
                                    yCharSet = aKeyValue[1].toString();
                                    // Setting the counter to the limit ends the loop after the
                                    // first match.
                                    iLinesToRead = 250;
                                }
                                continue;
                            }
                            iLinesToRead++;
                        }
                    }
                }
                // close the file
                oBR.close();
                oFileInputStream.close();
            } catch (Exception oE) {
                Toast.makeText(oContext, oE.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return yCharSet;
    }

    // -------------------------------------------------------------------------
    public String getTableValueAsString(SQLiteDatabase db, String yTable
            , String yAttribute, String[] aAttributeValue, String yValue) {
        Cursor oResult;
        String yReturn;
        String yColValue;

        // Unlike the other helpers, this is an instance method. It selects all columns of yTable,
        // using yAttribute as the WHERE clause with its "?" placeholders bound to aAttributeValue
        // in order. It returns the trimmed value of column yValue only when exactly one row
        // matches; otherwise, or when the value is SQL NULL, it returns null.
        yReturn = null;
        oResult = db.query(yTable, null, yAttribute, aAttributeValue
                , null, null, null);

        // check
        if (oResult.getCount() == 1) {
            oResult.moveToFirst();
            try {
                // getColumnIndex gives -1 for an unknown column name, getString then throws, and
                // the catch leaves the result null.
                yColValue = oResult.getString(oResult.getColumnIndex(yValue));
                if (yColValue != null) {
                    yReturn = yColValue.trim();
                }
            } catch (Exception oE) {
                oResult.close();
            }
        }
        oResult.close();
        return yReturn;
    }

    /**
     * write lines of an array in a text file in external storage
     *
     * - todo: clean up the write methods!
     */
    public static Integer makeExternalTextFile(final Context context, final String yFileName, String yFolderName,
                                               final String[] aValues, final boolean bOverwrite,
                                               final String yWhat,
                                               final Document oDocument,
                                               final String sCaptionSuccess,
                                               final String sTextSuccess,
                                               final String sTextNoSuccess)
    {

        // Stays 0 unless a TXT file is written at once; the XML writer's return code is discarded,
        // so immediate XML writes also return 0.
        Integer	        iOK		    = 0;
        boolean         bWrite;
        final String    yFile;

        // local constants
        final String LYML_MAKEEXTERNALTEXTFILE_OVERWRITE =  context.getString(R.string.FileTools_makeExternalTextFile_overwrite);

        // Trims one trailing slash, so "/notes/" becomes "/notes".
        if (yFolderName.length() >	1)
        {
            if (yFolderName.substring(yFolderName.length()-1).equals("/"))
            {
                yFolderName = yFolderName.substring(0,yFolderName.length()-1);
            }
        }
        // The trimmed folder is copied into a final local because the anonymous listeners below
        // can only capture effectively final variables, and yFolderName has been reassigned.
        yFile = yFolderName;

        File 		out_file = new File(Environment.getExternalStorageDirectory() + 
                "/" + yFolderName, yFileName);

        // bOverwrite true overwrites without asking. The dialog does not block: show returns at
        // once, the write runs later from the Yes button, and its result never reaches the caller.
        if (!bOverwrite && out_file.exists())
        {
            AlertDialog.Builder oBuilder = new AlertDialog.Builder(context);
            oBuilder.setTitle(LYML_MAKEEXTERNALTEXTFILE_OVERWRITE);
            oBuilder.setNegativeButton(context.getString(R.string.lib_general_message_no)
                , new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface oDialog, int iWhichButton)
                    {
                        // nothing to do! The file will not be overwritten
                        return;
                    }
                });
            oBuilder.setPositiveButton(context.getString(R.string.lib_general_message_yes)
                , new android.content.DialogInterface.OnClickListener() {
                    @Override
                        public void onClick(DialogInterface oDialog, int iWhichButton)
                    {
                        // yWhat selects the writer; only "TXT" and "XML" are recognised, and any
                        // other value writes nothing, here and in the immediate branch below.
                        if (yWhat.equals("TXT")) {
                            makeExternalTextFileGo(context, yFileName, yFile, aValues
                                    , sCaptionSuccess, sTextSuccess, sTextNoSuccess);
                        }
                        if (yWhat.equals("XML")) {
                            CreateXMLFileJava(context, yFileName, yFile, oDocument
                                    , sCaptionSuccess, sTextSuccess, sTextNoSuccess);
                        }
                    }
                });
            oBuilder.show();
            bWrite = false;
        }
        else
        {
            bWrite = true;
        }

        // change the values
        if (bWrite)
        {
            if (yWhat.equals("TXT")) {
                iOK = makeExternalTextFileGo(context, yFileName, yFile, aValues
                        , sCaptionSuccess, sTextSuccess, sTextNoSuccess);
            }
            if (yWhat.equals("XML")) {
                CreateXMLFileJava(context, yFileName, yFile, oDocument
                        , sCaptionSuccess, sTextSuccess, sTextNoSuccess);
            }
        }
        return	iOK;
    }	// makeExternalTextFile
    // --------------------------------------------------------------------

    // -------------------------------------------------------------------------
    // make external file
    public static Integer makeExternalTextFileGo(final Context context
                    , String yFileName, String yFolderName, String[] aValues
                    , String sCaptionSuccess, String sTextSuccess, String sTextNoSuccess)
    {

        // The result is 1 on success and -1 on any failure; the outcome is also shown to the user
        // in a message box.
        Integer	    	iReturn		    = 1;
        PrintWriter	    br_writer;

        // begin code
        // check the folder name
        if (yFolderName.length() > 1)
        {
            if (yFolderName.substring(yFolderName.length()-1).equals("/"))
            {
                yFolderName = yFolderName.substring(0,yFolderName.length()-1);
            }
        }

        // local values
        File 		out_file_dir;
        File 		out_file    = null;

        try
        {
            // The folder is appended to the storage root with no separator, so it must begin with
            // "/", e.g. "/notes".
            out_file_dir = new File(Environment.getExternalStorageDirectory()
                    + yFolderName);
            if (!out_file_dir.exists())
            {
                out_file_dir.mkdirs();
            }
            out_file = new File(out_file_dir, yFileName);

            // open the stream
            br_writer = new PrintWriter(new FileWriter(out_file));

            // write the values
            if (aValues.length > 0)
            {
                // Each value is followed by the platform line separator, so n values give n lines
                // ending in a newline; an empty array leaves an empty file.
                for (int i = 0; i < aValues.length; i++)
                {
                    br_writer.write(aValues[i]);
                    br_writer.println();
                }
            }

            // close the stream
            br_writer.flush();
            // PrintWriter keeps write errors to itself; checkError sends them to the catch too.
            if (br_writer.checkError()) throw new IOException();
            br_writer.close();
        }
        catch (Exception oE)
        {
            iReturn = -1;
            CommonTools.getMessageBox(context, sCaptionSuccess, sTextNoSuccess);
        }
        finally
        {
            // A failed write leaves no partial file behind; a delete error is swallowed.
            if (iReturn == -1) {
                if (out_file.exists()) {
                    try {
                        out_file.delete();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }

        // return with success
        if (iReturn == 1)
        {
            CommonTools.getMessageBox(context, sCaptionSuccess, sTextSuccess);
        }
        return	iReturn;
    }	// makeExternalTextFileGo
    // --------------------------------------------------------------------

    /**
     * delete a external file and return a value =<br>
     * -1 = error <br>
     *  0 = no file to delete <br>
     *  1 = deletion went off fine
     */
    public static Integer delExternalFileGo(final Context oContext
                    , String yFile, String yFolder)
    {
        // begin code
        // check the folder name
        Integer	    iReturn		    = 0;
        // Normalises the folder to one leading slash and no trailing slash, e.g. "notes/" becomes
        // "/notes"; a one-character folder is used unchanged.
        if (yFolder.length() > 1) {
            if (yFolder.substring(yFolder.length() - 1).equals("/")) {
                yFolder = yFolder.substring(0, yFolder.length() - 1);
            }
            if (!yFolder.substring(0,1).equals("/")) {
                yFolder = "/" + yFolder;
            }
        }

        // local values
        File 		out_file_dir;
        File 		out_file = null;

        try {
            out_file_dir = new File(Environment.getExternalStorageDirectory() + yFolder);
            if (out_file_dir.exists()) {
                out_file = new File(out_file_dir, yFile);
                // The result 1 records that the file existed and delete was called; the boolean
                // returned by delete is not checked.
                if (out_file.exists()) {
                    out_file.delete();
                    iReturn = 1;
                }
            }
        } catch (Exception oE) {
            iReturn = -1;
        }
        return iReturn;
    }	// delExternalFileGo

    /**
     * copy the application resources to another location like the sdCard <br>
     * Copy from the assets folder to a folder on external storage <br>
     */
    public static String syncronizeFiles(Context context
                        , String sFolderNameInput, String sFolderNameOutput) {
        // local variables
        String[]        aValues = null;
        AssetManager    oAssetManager = context.getResources().getAssets();
        InputStream     is;
        OutputStream    os;

        // Returns null when every asset was copied, otherwise a localized message: error_1 when
        // the asset folder cannot be listed, error_3 when the output folder cannot be created, and
        // error_2 on any copy failure. Copying stops at the first failure and leaves files already
        // copied in place.
        try {
            aValues = oAssetManager.list(sFolderNameInput);
        } catch (Exception oE) {
            return  context.getResources().getString(R.string.FileTools_synconizeFiles_error_1);
        }
        File                oFile;
        byte[]              buffer;
        int                 iBytesRead;

        // begin code
        for (int i = 0; i < aValues.length; i++) {
            try {
                // AssetManager.list returns an empty array for a plain asset file, which is how
                // files are told apart from asset subfolders; the copy never descends into a
                // subfolder.
                oFile = new File(sFolderNameOutput, aValues[i]);
                // Skips subfolders of the asset folder and names that already exist as a directory
                // in the output folder.
                if (oFile.isDirectory() || oAssetManager.list(sFolderNameInput + "/" + aValues[i]).length > 0) {
                    // this is a subdirectory - we ignore this
                    continue;
                }
                // check and delete before
                if (oFile.exists()) {
                    // An existing file is deleted first; otherwise the output folder is created
                    // with mkdir, which makes only the last level, so its parent must already
                    // exist.
                    oFile.delete();
                } else {
                    oFile = new File(sFolderNameOutput);
                    if (!oFile.exists()) {
                        if (!oFile.mkdir()) {
                            return  context.getResources().getString(R.string.FileTools_synconizeFiles_error_3);
                        }
                    }
                }
                is = oAssetManager.open(sFolderNameInput + "/" + aValues[i]);
                // Append is false, so each asset fully replaces any file of the same name.
                os = new FileOutputStream(sFolderNameOutput + "/" + aValues[i], false);

                // Copies in 1024-byte chunks; read returns -1 at the end of the asset, and each
                // write uses only the bytes actually read.
                buffer = new byte[1024];
                while ((iBytesRead = is.read(buffer)) != -1) {
                    os.write(buffer, 0, iBytesRead);
                }
                is.close();
                os.flush();
                os.close();
            } catch (Exception oE) {
                return  context.getResources().getString(R.string.FileTools_synconizeFiles_error_2);
            }
        }
        return null;
    }

    /**
     * todo: to check anymore
     * methode to merge HTML - files
     * one file is used for header parts
     * one file is used for foot parts
     * the body text is written between them
     */
    public static File writeBodyInHTMLFile(File oHeadFile, File oTailFile,
    		                    File oOutputFile, String[] aTxt) {
        File                oReturn;
        BufferedReader      br;
        
        // open a file stream
        try {
            // open the stream
            PrintWriter oPWriter = new PrintWriter(oOutputFile);
            
            // write the files
            if (oHeadFile != null) {
                // readLine strips line endings and append adds none, so head, body text and tail
                // end up joined on a single line; a null head or tail file is left out.
                br = new BufferedReader(new FileReader(oHeadFile));
                String line;
                while ((line = br.readLine()) != null) {
                    oPWriter.append(line);
                }
                br.close();
            }
            
            // write the body text
            oPWriter.append("Hallo World!");
            
            // write the foot
            if (oTailFile != null) {
                br = new BufferedReader(new FileReader(oTailFile));
                String line;
                while ((line = br.readLine()) != null) {
                    oPWriter.append(line);
                }
                br.close();
            }
            
            // close the stream
            oPWriter.close();
            
            // set the return value
            oReturn = oOutputFile;
            
        } catch (Exception oE) {
            // Any failure returns null instead of the output file.
            oReturn = null;
        }
        
        // return
        return oReturn;
    }

    /**
     * Function to copy a file from one place to the other place.
     */
    public static boolean copyFile(File src, File dest)
    {
        try
        {
            // FileOutputStream creates or truncates dest; a missing src makes the constructor
            // throw, and false is returned.
            FileChannel inChannel = new FileInputStream(src).getChannel();
            FileChannel outChannel = new FileOutputStream(dest).getChannel();
            try
            {
                // Transfers from position 0 through the size measured at this moment; true is
                // returned once transferTo returns, after finally has closed both channels.
                inChannel.transferTo(0, inChannel.size(), outChannel);
                return true;
            }
            finally
            {
                if (inChannel != null)
                    inChannel.close();
                if (outChannel != null)
                    outChannel.close();
            }
        }
        catch (Exception oE)
        {
            return false;
        }
    }

}
