package au.com.welmetix.stemsone.business.files;

/**
 * Class to hold constants for file name generation
 */

public final class FilePatterns
{
    /**
     * deleteAll with this prefix removes every app file whose name starts with it.
     */
    public static final String UPDATE_ATTACHMENT_PATTERN = "update_attachments_";
}
