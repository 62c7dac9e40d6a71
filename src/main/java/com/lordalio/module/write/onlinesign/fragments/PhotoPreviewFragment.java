/*
 * Displays one image, loaded from the url argument, as a page created by newInstance.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.image.ImageUtil;

/**
 * 大图浏览的一页：一张照片
 */
public class PhotoPreviewFragment extends Fragment {

    public static PhotoPreviewFragment newInstance(String url) {
        PhotoPreviewFragment fragment = new PhotoPreviewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is an ImageView built in code with no layout; FIT_CENTER scales the whole
        // picture into the view and keeps its proportions.
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // getArguments() is read without a null check, so the fragment must be created through
        // newInstance.
        ImageUtil.setImage(getContext(), getArguments().getString("url"), image);
        return image;
    }
}
