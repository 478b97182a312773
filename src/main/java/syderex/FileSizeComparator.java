/*
 * Orders Files by length, smallest first; the raw Comparator casts its arguments, so non-File
 * elements throw ClassCastException.
 */
package syderex;

import java.io.File;
import java.util.Comparator;

public class FileSizeComparator implements Comparator  {

    public FileSizeComparator() {

    }

    @Override
    public int compare(Object o1, Object o2) {

        File file1 = (File)o1;
        File file2 = (File)o2;

        return Long.compare(file1.length(), file2.length());
    }
}
