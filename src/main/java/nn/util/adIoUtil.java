package nn.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class adIoUtil {
    /**
     * Reads the counter stored in the file at path (0 when the file is missing), writes the next
     * value back and returns the one read.
     */
    public static int readNIncFile(String path) throws Exception {
        int n = 0;
        File f = new File(path);
        if (f.exists()) {
            BufferedReader br = new BufferedReader(new FileReader(f));
            try {
                String s = br.readLine();
                if (s != null && s.trim().length() > 0)
                    n = Integer.parseInt(s.trim());
            } finally {
                br.close();
            }
        }
        FileWriter fw = new FileWriter(f, false);
        try {
            fw.write(String.valueOf(n + 1));
        } finally {
            fw.close();
        }
        return n;
    }
}
