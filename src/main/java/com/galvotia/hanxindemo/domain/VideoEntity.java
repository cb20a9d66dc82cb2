package com.galvotia.hanxindemo.domain;

public class VideoEntity {
    // 本地ID
    public int ID;

    // 名称
    public String title;

    // 大小
    public int size ;

    // 持续时间
    public int duration;

    // 文件路径
    public String filePath;
}
