package com.talnedor.api;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoListResp implements ApiModel, Serializable {
    private ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();

    public ArrayList<PhotoInfo> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<PhotoInfo> photos) {
        this.photos = photos;
    }

    /**
     * Builds one QiniuUploadResp per photo, in list order; an empty list gives an empty result,
     * and orientation is taken from getExtra, not getOrientationText.
     */
    public ArrayList<QiniuUploadResp> toQiniuResponses() {
        ArrayList<QiniuUploadResp> list = new ArrayList<QiniuUploadResp>();
        for (PhotoInfo photo : photos) {
            QiniuUploadResp resp = new QiniuUploadResp();
            resp.setTid(photo.getTid());
            resp.setPosition(photo.getPosition());
            resp.setUrl(photo.getUrl());
            resp.setWidth(photo.getWidth());
            resp.setHeight(photo.getHeight());
            resp.setOrientation(photo.getExtra());

            list.add(resp);
        }

        return list;
    }
}
