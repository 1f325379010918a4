package de.miritec.library.common;

import androidx.core.content.FileProvider;

/*
    A FileProvider is a special subclass of ContentProvider that facilitates
    secure sharing of files associated with an app by creating a content://
    Uri for a file instead of a file:/// Uri.
    With a content:// Uri temporary permissions can be granted to other apps.
*/
public class GenericFileProvider extends FileProvider {
}
