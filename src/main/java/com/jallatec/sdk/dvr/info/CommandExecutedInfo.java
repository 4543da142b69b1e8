/*
 * Reports the outcome of a DVR command as a command and subcommand pair plus a success flag,
 * always tagged with command mode.
 */
package com.jallatec.sdk.dvr.info;

import com.jallatec.sdk.dvr.enums.DVRInfoMode;

public class CommandExecutedInfo extends BaseModeInfo {
    public int cmd;
    public int subCmd;
    public boolean result;

    public CommandExecutedInfo() {
        super(DVRInfoMode.COMMAND_MODE);
    }

    @Override
    public String toString() {
        // Fields are separated by two spaces, the same layout the other info classes use for their
        // debug strings.
        StringBuilder infoStr = new StringBuilder();
        infoStr.append("CommandExecutedInfo{");
        infoStr.append("cmd=").append(cmd);
        infoStr.append("  subCmd=").append(subCmd);
        infoStr.append("  result=").append(result);
        infoStr.append("}");
        return infoStr.toString();
    }
}
