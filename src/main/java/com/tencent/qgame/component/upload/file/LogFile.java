/*
 * Collects a time window of log output into one uploadable form part. Each constructor checks the
 * window, obtains a log file from com.tencent.wns.d.c.a, cuts it down with trimServiceLog and may
 * pass it with extra paths to zipFiles, which points this.file at a new .zip path. getBytes reads
 * whichever file is current, and getParams reports uid, token and the error fields; those fields
 * reflect a read failure only if getBytes runs first.
 */
package com.tencent.qgame.component.upload.file;

import com.tencent.qgame.component.net.MultipartBuilder;
import com.tencent.qgame.component.utils.CollectionUtils;
import com.tencent.qgame.component.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LogFile extends FormPart {
    private static final String TAG = "LogFile";
    /**
     * The file getBytes uploads: replaced first by the .tmp copy and then by the .zip file, and
     * null when the window is negative.
     */
    private File file;
    private long startTime = 0;
    private long uploadTime = 0;
    private String token = "";

    private String formName = "files";
    private String fileName = "";
    private String contentType = "application/octet-stream";

    private String uid = "";

    /**
     * Zero means no error; 10002 is set for a negative window, 10001 for generation or read
     * failures.
     */
    private int errCode = 0;
    private String errMsg = "";

    public LogFile(long startTime, long uploadTime, List<String> fileList) {

        this.startTime = startTime;
        this.uploadTime = uploadTime;

        // Example: startTime 1000 and uploadTime 4000 give duration 3000 and the log is fetched;
        // startTime 4000 and uploadTime 1000 give -3000, so file stays null and getBytes later
        // returns an empty array.
        long duration = this.uploadTime - this.startTime;
        if (duration < 0) {
            errCode = 10002;
            errMsg = "param invalid, uploadTime:" + this.uploadTime + " is bigger than startTime:" + this.startTime;
        } else {
            this.file = com.tencent.wns.d.c.a(this.uploadTime, duration);
            trimServiceLog();
            // Unlike the five-argument constructor, this one skips zipFiles for a null or empty
            // list, leaving the trimmed .tmp file as the upload.
            if (!CollectionUtils.isEmpty(fileList)) {
                zipFiles(fileList);
            }
        }
    }

    public LogFile(long startTime, long uploadTime, String token, String uid, List<String> fileList) {

        this.startTime = startTime;
        this.uploadTime = uploadTime;
        this.token = token;
        this.uid = uid;

        long duration = this.uploadTime - this.startTime;
        if (duration < 0) {
            errCode = 10002;
            errMsg = "param invalid, uploadTime:" + this.uploadTime + " is bigger than startTime:" + this.startTime;
        } else {
            this.file = com.tencent.wns.d.c.a(this.uploadTime, duration);
            trimServiceLog();
            // Called even with an empty list, so the trimmed log alone still goes through
            // zipFiles.
            zipFiles(fileList);
        }

        // Normalised so getParams never writes a null token; uid gets no such treatment.
        if (this.token == null) {
            this.token = "";
        }
    }

    public File getFile() {
        return file;
    }

    @Override
    public String getFormName() {
        return formName;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public byte[] getBytes() {
        byte[] bytes = null;

        // A null file means the window was negative or no log was obtained; this overwrites any
        // earlier 10002 with 10001.
        if (file == null) {
            errCode = 10001;
            errMsg = "LogFile generate error";
            return new byte[0];
        } else {
            try {
                bytes = readFileBytes(file);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A read failure already set errCode and errMsg inside readFileBytes; the caller only
            // sees an empty array.
            if (bytes == null) {
                return new byte[0];
            }
        }

        return bytes;
    }

    public LogFile setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    @Override
    public String getParams() {
        // ErrorReportFile builds on this output using the same boundary string.
        MultipartBuilder builder = new MultipartBuilder("", "--------------520-13-14");
        builder.addField("uid", uid);
        builder.addField("token", token);
        builder.addField("err_code", errCode);
        builder.addField("err_msg", errMsg);

        return builder.toString();
    }

    private byte[] readFileBytes(File file) throws IOException {
        if (file == null) {
            errCode = 10001;
            errMsg = "LogFile generate error";
            throw new FileNotFoundException("LogFile generate error");
        }

        // Presizes the buffer from the file length cast to int, then copies in 1024-byte chunks
        // until read returns -1.
        ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            int bufSize = 1024;
            byte[] buffer = new byte[bufSize];
            int len = 0;
            while (-1 != (len = in.read(buffer, 0, bufSize))) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e1) {
            // Records the failure for getParams before rethrowing, so it can still be reported
            // after getBytes swallows the exception.
            errCode = 10001;
            errMsg = "logFile toByteArray error:" + e1.getMessage();
            Logger.e(TAG, "logFile toByteArray error:" + e1.getMessage());
            throw e1;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Logger.e(TAG, "logFile close Stream error:" + e.getMessage());
                e.printStackTrace();
            }
            bos.close();
        }
    }

    private void zipFiles(final List<String> fileList) {
        List<File> files = new ArrayList<>();
        if (file != null) {
            files.add(file);
        }

        try {
            if (!CollectionUtils.isEmpty(fileList)) {
                for (int i = 0; i < fileList.size(); i++) {
                    File tmpFile = new File(fileList.get(i));
                    // Paths that do not exist are skipped without any error being recorded.
                    if (tmpFile.exists()) {
                        files.add(tmpFile);
                    }
                }
            }

            if (!CollectionUtils.isEmpty(files)) {
                // Without a log file the output falls back to a relative tmp.zip name; with one,
                // /x/log.tmp becomes /x/log.tmp_tmp.zip.
                String zipFilePath = "tmp.zip";
                if (file != null) {
                    zipFilePath = file.getPath() + "_tmp.zip";
                }

                File zipFile = new File(zipFilePath);
                // Marked for deletion at JVM exit, so the file lasts only as long as the process.
                zipFile.deleteOnExit();
                com.tencent.base.c.b.a(files.toArray(new File[files.size()]), zipFile);
                // Reached only if com.tencent.base.c.b.a returns normally; on an exception the
                // previous file is kept and the error is only logged, with errCode untouched.
                this.file = zipFile;
            }
        } catch (Exception e) {
            Logger.e(TAG, "zipFiles error:" + e.getMessage());
        }
    }

    // Copies the log into a ".tmp" file, stopping at the WNS block marker
    private void trimServiceLog() {
        if(file != null) {
            BufferedReader reader = null;
            BufferedWriter writer = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                // this.file is reassigned before copying, so from here on it names the .tmp path
                // even if the copy later fails.
                file = new File(file.getPath() + ".tmp");
                boolean hasDirExist = true;
                if (!file.exists()){
                    hasDirExist = file.createNewFile();
                }
                if(hasDirExist) {
                    writer = new BufferedWriter(new FileWriter(file));
                    String line;
                    while (null != (line = reader.readLine())) {
                        // Lines are kept up to, but not including, the first line holding the
                        // marker; everything after it is dropped.
                        if (!line.contains("------wns log. block count:")) {
                            writer.write(line);
                            writer.newLine();
                        } else {
                            break;
                        }
                    }
                    writer.flush();
                } else {
                    // Set when the .tmp file could not be created; file still names that path.
                    errCode = 10001;
                    errMsg = "LogFile delete service log error";
                }
                reader.close();
                if(writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger.e(TAG, "deleteServiceLog error:" + e.getMessage());
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.e(TAG, "deleteServiceLog error:" + e.getMessage());
                }
                try {
                    if(writer != null) {
                        writer.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
