package com.telbenex.launcher.folder;

import android.content.Context;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.cmcm.gl.view.LayoutInflater;
import com.cmcm.gl.widget.GLPagerAdapter;
import com.telbenex.launcher.Folder;
import com.telbenex.launcher.FolderInfo;
import com.telbenex.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pages of the folder pager: one {@link FolderLayout} for each folder, in the controller's
 * order. A page is made when the pager first needs it and kept for its folder.
 */
public class FolderPagerAdapter extends GLPagerAdapter {

    /** What the controller asks of every page. */
    public enum PagerEvent {
        /** Back to the top of the page. */
        scrollUp,
        /** End a pull on the page. */
        closeScrollToPull,
        /** The recommendations of a placement were loaded again (reported). */
        freshStat,
        /** The folders closed: what they showed is reported. */
        doBuinessDataReport
    }

    public interface PageLoadListener {
        void onPageLoaded(int page, FolderInfo folderInfo);
    }

    private final Context context;
    private final List<Folder> folders = new ArrayList<Folder>();
    private final Map<Folder, FolderLayout> layouts = new HashMap<Folder, FolderLayout>();
    private ViewListenerHolder.ViewListener viewListener;
    private PageLoadListener pageLoadListener;
    private boolean enabled = true;

    public FolderPagerAdapter(Context context) {
        this.context = context;
    }

    public void setViewListener(ViewListenerHolder.ViewListener listener) {
        viewListener = listener;
        for (FolderLayout layout : layouts.values()) {
            layout.setScrollListener(listener);
        }
    }

    public void setPageLoadListener(PageLoadListener listener) {
        pageLoadListener = listener;
    }

    public void setFolders(List<Folder> list) {
        folders.clear();
        folders.addAll(list);
        layouts.keySet().retainAll(folders);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    public Folder getFolder(int position) {
        return position >= 0 && position < folders.size() ? folders.get(position) : null;
    }

    public FolderInfo getFolderInfo(int position) {
        Folder folder = getFolder(position);
        return folder == null ? null : folder.getInfo();
    }

    public int indexOf(Folder folder) {
        return folders.indexOf(folder);
    }

    /** The page of the folder at the position, or null when it was not made yet. */
    public FolderLayout getLayout(int position) {
        Folder folder = getFolder(position);
        return folder == null ? null : layouts.get(folder);
    }

    public FolderLayout getLayoutAt(int position) {
        return getLayout(position);
    }

    public FolderLayout getLayoutFor(Folder folder) {
        return layouts.get(folder);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        FolderInfo info = getFolderInfo(position);
        return info == null || info.title == null ? "" : info.title;
    }

    @Override
    public boolean isViewFromObject(GLView view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(GLViewGroup container, int position) {
        Folder folder = folders.get(position);
        FolderLayout layout = layouts.get(folder);
        if (layout == null) {
            layout = (FolderLayout) LayoutInflater.from(context).inflate(R.layout.folder_layout, container, false);
            layout.setFolder(folder);
            layout.setScrollListener(viewListener);
            layouts.put(folder, layout);
        }
        layout.setEnabled(enabled);
        if (layout.getParent() instanceof GLViewGroup) {
            ((GLViewGroup) layout.getParent()).removeView(layout);
        }
        container.addView(layout);
        if (pageLoadListener != null) {
            pageLoadListener.onPageLoaded(position, folder.getInfo());
        }
        return layout;
    }

    @Override
    public void destroyItem(GLViewGroup container, int position, Object object) {
        container.removeView((GLView) object);
    }

    @Override
    public int getItemPosition(Object object) {
        for (int i = 0; i < folders.size(); i++) {
            if (layouts.get(folders.get(i)) == object) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    public void dispatch(PagerEvent event, Object... args) {
        for (FolderLayout layout : layouts.values()) {
            switch (event) {
                case scrollUp:
                    layout.scrollToTop();
                    break;
                case closeScrollToPull:
                    layout.disablePullToRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    /** The folder's icons changed: its page shows them again. */
    public void refreshFolder(Folder folder) {
        folder.refresh();
        notifyDataSetChanged();
    }

    /** The folder's recommendations came. */
    public void notifyFolderUpdated(Folder folder) {
        notifyDataSetChanged();
    }

    /** The folder's recommendations are being loaded again: the old ones go. */
    public void notifyFolderRemoved(Folder folder) {
        notifyDataSetChanged();
    }

    /** No recommendations came for the folder. */
    public void notifyAdsEmpty(Folder folder) {
        notifyDataSetChanged();
    }

    /** The sort order changed: every page shows its icons again. */
    public void reset() {
        for (Folder folder : folders) {
            folder.refresh();
        }
        notifyDataSetChanged();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        for (FolderLayout layout : layouts.values()) {
            layout.setEnabled(enabled);
        }
    }
}
