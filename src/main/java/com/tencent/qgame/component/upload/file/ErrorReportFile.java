/*
 * Builds the multipart parameter text for an error report upload: the LogFile constructor gathers
 * the log files from the command's times and the given paths, and getParams extends the LogFile
 * fields with report fields taken from the same command.
 */
package com.tencent.qgame.component.upload.file;

import com.tencent.qgame.component.message.ArchiveCommand;
import com.tencent.qgame.component.net.MultipartBuilder;

import java.util.List;

public class ErrorReportFile extends LogFile {

    private ArchiveCommand command;

    public ErrorReportFile(ArchiveCommand command, List<String> fileList) {
        super(command.startTime, command.uploadTime, command.token, command.uid, fileList);
        this.command = command;
    }

    @Override
    public String getParams() {
        MultipartBuilder builder = new MultipartBuilder(super.getParams(), "--------------520-13-14");

        if (command != null) {
            builder.addField("service_type", command.serviceType);
            builder.addField("desc", command.desc);
            builder.addField("version", command.version);
            builder.addField("app", command.app);
            // The plat field is fixed at 1 for every report.
            builder.addField("plat", 1);
            builder.addField("err_type", command.errType);
        }
        return builder.toString();
    }
}
