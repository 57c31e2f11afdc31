/*
 * Free and total byte counts for one storage area, as public fields.
 */
package evvovel.jcleaner.model;

public class StorageSizes {

    public long freeBytes;
    public long totalBytes;

}
