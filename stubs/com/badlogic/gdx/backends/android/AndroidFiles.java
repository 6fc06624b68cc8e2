// Stand-in for libGDX's AndroidFiles (the maker's backend): internal files come from the app's assets, local ones from its files directory.
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.engine.gdx.FileResolver;
import com.engine.gdx.files.FileHandle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class AndroidFiles implements FileResolver {
    private final AssetManager assets;
    private final String localPath;

    AndroidFiles(Context context) {
        this.assets = context.getAssets();
        this.localPath = context.getFilesDir().getAbsolutePath() + "/";
    }

    @Override
    public String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    @Override
    public FileHandle getFileHandle(String path, FileType type) {
        switch (type) {
            case Internal:
                return internal(path);
            case Local:
                // Local and External paths become Absolute handles here, whereas libGDX's
                // AndroidFiles keeps them typed Local or External.
                return new FileHandle(localPath + path, FileType.Absolute);
            case External:
                return new FileHandle(getExternalStoragePath() + path, FileType.Absolute);
            default:
                return new FileHandle(path, type);
        }
    }

    @Override
    public String getLocalStoragePath() {
        return localPath;
    }

    @Override
    public FileHandle internal(String path) {
        return new FileHandle(path, FileType.Internal) {
            @Override
            public InputStream read() {
                try {
                    return assets.open(path);
                } catch (IOException e) {
                    throw new RuntimeException("Error reading file: " + path + " (Internal)", e);
                }
            }
        };
    }
}
