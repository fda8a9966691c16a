/*
 * Copies the master and slave firmware packages from the app assets (master/master.zip and
 * slave/slave.zip) into the app's private files directory and keeps File handles to both copies.
 * extractFiles must run before the getters, which return null until it does.
 */
package app.dfu;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class DfuFileExtractor
{


    private Context context;
    private File masterFile;
    private File slaveFile;


    DfuFileExtractor(Context context)
    {
        this.context = context.getApplicationContext();
        this.masterFile = null;
        this.slaveFile = null;
    }


    /**
     * Copies in 1024-byte chunks until read returns zero or less, then closes both streams,
     * including the input stream passed in.
     */
    static void copyStream(InputStream istream, File output) throws IOException
    {
        OutputStream ostream = new FileOutputStream(output);
        byte[] buf = new byte[1024];
        int len;
        while ((len = istream.read(buf)) > 0) {
            ostream.write(buf, 0, len);
        }
        ostream.close();
        istream.close();
    }


    File getMasterFile()
    {
        return this.masterFile;
    }


    File getSlaveFile()
    {
        return this.slaveFile;
    }


    boolean extractFiles(String buildKey)
    {
        // The paths are set before the existence check, so the getters return them even when no
        // copy is made.
        masterFile = new File(context.getFilesDir().getAbsolutePath() + File.separator + "master.zip");
        slaveFile = new File(context.getFilesDir().getAbsolutePath() + File.separator + "slave.zip");

        // The copy runs when either target file is missing.
        if (!((masterFile != null) && masterFile.exists() && masterFile.isFile()
                && (slaveFile != null) && slaveFile.exists() && slaveFile.isFile())) {
            try {
                copyStream(context.getAssets().open("master/master.zip"), masterFile);
                copyStream(context.getAssets().open("slave/slave.zip"), slaveFile);
                // Returns true only when both copies succeed, and false when both files already
                // exist or a copy fails.
                return true;
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


}
