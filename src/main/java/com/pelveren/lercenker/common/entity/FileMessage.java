package com.pelveren.lercenker.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A message between a file list container and its pages, for one data source and tab. Commands:
 * 1 download, 2 delete, 11 copy (the page answers 6 with its selected files), 3 edit mode on/off
 * (answered by 9, flag = list empty), 4 select all/none (answered by 5, flag = all selected),
 * 7 delete done, 8 download or copy done, 10 pause, 12 disk changed, 13/14 TF card in/out.
 */
public class FileMessage {

    private final int tabType;
    private final int dataSource;
    private final int command;
    private final boolean flag;
    private final List<FileBusinessEntity> files;

    public FileMessage(int tabType, int dataSource, int command) {
        this(tabType, dataSource, command, false);
    }

    public FileMessage(int tabType, int dataSource, int command, boolean flag) {
        this.tabType = tabType;
        this.dataSource = dataSource;
        this.command = command;
        this.flag = flag;
        this.files = new ArrayList<>();
    }

    public FileMessage(int tabType, int dataSource, int command, List<FileBusinessEntity> files) {
        this.tabType = tabType;
        this.dataSource = dataSource;
        this.command = command;
        this.flag = false;
        this.files = files;
    }

    public int getTabType() {
        return tabType;
    }

    public int getDataSource() {
        return dataSource;
    }

    public int getCommand() {
        return command;
    }

    public boolean getFlag() {
        return flag;
    }

    public List<FileBusinessEntity> getFiles() {
        return files;
    }
}
