/*
 * Orders File objects by length in ascending order; a non-File argument throws ClassCastException.
 */
package syderex;

import java.io.File;
import java.util.Comparator;

public class FileLengthComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {

        final File file1 = (File) o1;

        final File file2 = (File) o2;

        return Long.compare(file1.length(), file2.length());

    }
}
