/*
 * Shows FileItems in a list, either as a plain file list or, when selectable, as a directory
 * chooser with a radio button on each row. Rows are inflated once and their views cached in a
 * ViewHolder kept as the row's tag. A row click goes to openItem and a radio click to selectItem,
 * leaving those decisions and isItemSelected to subclasses. setValues can put a shared
 * parent-directory sentinel at position 0. That sentinel gets an up icon and cannot be selected,
 * and getValues hides it.
 */
package com.fenribex.view.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.devandro.free.downloadmanager.R;
import com.fenribex.files.FileItem;
import com.fenribex.misc.FileIcons;
import com.fenribex.storage.Storage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseFilesAdapter extends BaseAdapter {
    /**
     * Uses the default pattern and locale, and is shared by all instances of every subclass.
     */
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat();
    /**
     * Recognised by identity (==) only; its file is null, so code paths never call getFile on it.
     */
    protected static final FileItem parentDirectoryItem = new FileItem((File) null);
    private Context context;
    private ArrayList values;
    /**
     * Picks the layout and whether a radio button exists; when false, holder.checkBox stays null
     * and is never touched.
     */
    private boolean selectable;

    static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView description;
        RadioButton checkBox;
        FileItem file;
    }

    public BaseFilesAdapter(Context context, boolean selectable) {
        this(context, new ArrayList(), selectable);
    }

    public BaseFilesAdapter(Context context, ArrayList values, boolean selectable) {
        super();
        this.context = context;
        this.values = values;
        this.selectable = selectable;
    }

    /**
     * The radio must be a direct child of a LinearLayout whose tag is the ViewHolder; clicks on
     * the parent-directory sentinel's row are ignored.
     */
    final void onCheckBoxClicked(View v) {
        ViewHolder holder = null;
        if (v.getId() == R.id.fl_check_box) {
            holder = (ViewHolder) ((LinearLayout) v.getParent()).getTag();
        }
        if (holder != null && holder.file != null && holder.file != parentDirectoryItem) {
            selectItem(holder.file);
        }
    }

    final void onItemClicked(View v) {
        // The row view itself holds the ViewHolder tag; unlike the radio path, the
        // parent-directory sentinel does reach openItem.
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder != null && holder.file != null) {
            openItem(holder.file);
        }
    }

    private void updateValues(ViewHolder holder, FileItem item, int position) {
        holder.file = item;

        // The sentinel row shows only the up icon; its radio is hidden, disabled and unchecked so
        // a recycled row cannot carry a selection.
        if (item == parentDirectoryItem) {

            holder.icon.setImageResource(R.drawable.ic_filelist_file_dir_up);
            holder.title.setText("");
            holder.description.setText("");
            if (selectable) {
                holder.title.setEnabled(true);
                holder.description.setEnabled(true);
                holder.checkBox.setVisibility(View.GONE);
                holder.checkBox.setEnabled(false);
                holder.checkBox.setChecked(false);
            }
        } else {
            int resId;
            if (item.isDirectory()) {
                if (Storage.INSTANCE.isRootSDCardPath(item.getFile().getAbsolutePath())) {
                    resId = R.drawable.ic_filelist_sdcard;
                } else {
                    resId = R.drawable.ic_filelist_folder;
                }
            } else {
                resId = FileIcons.getSmallIconIdForFileExt(item.getExtension());
            }
            holder.icon.setImageResource(resId);
            holder.title.setText(item.getFileName());
            holder.description.setText(dateFormat.format(item.getLastModifiedDate()));
            if (selectable) {
                File file = item.getFile();
                boolean enabledToSelect = Storage.INSTANCE.isEnabledToSelect(file.getAbsolutePath());
                boolean enabledToWrite = Storage.INSTANCE.isEnabledToWrite(file.getAbsolutePath());
                // A directory that may be selected but not written keeps its text enabled but gets
                // a disabled radio. The radio needs write permission plus an existing, writable
                // directory.
                holder.title.setEnabled(enabledToSelect || enabledToWrite);
                holder.description.setEnabled(enabledToSelect || enabledToWrite);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setEnabled(enabledToWrite && file.exists() && file.isDirectory() && file.canWrite());
                // Checked state is taken from the subclass on every bind, so it follows the
                // selection rather than the recycled radio.
                holder.checkBox.setChecked(isItemSelected(item));
            }
        }
    }

    protected abstract boolean isItemSelected(FileItem item);

    protected abstract void openItem(FileItem item);

    protected abstract void selectItem(FileItem item);

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public FileItem getItem(int position) {
        return (FileItem) values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions are used as ids, so ids shift whenever the list changes.
        return position;
    }

    public List getValues() {
        // Drops the sentinel when it leads the list, e.g. [parent, a, b] gives [a, b]; that
        // subList is a view backed by the adapter's list.
        return values.isEmpty() ? values : values.get(0) != parentDirectoryItem ? values : values.subList(1, getCount());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(selectable ? R.layout.dir_chooser_item : R.layout.file_list_item, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.icon = (ImageView) convertView.findViewById(R.id.fl_icon);
            holder.title = (TextView) convertView.findViewById(R.id.fl_title);
            holder.description = (TextView) convertView.findViewById(R.id.fl_description);
            if (selectable) {
                holder.checkBox = (RadioButton) convertView.findViewById(R.id.fl_check_box);
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The rebind it triggers reads isItemSelected, so each radio ends up
                        // showing the subclass's selection rather than its own toggle.
                        notifyDataSetChanged();
                        onCheckBoxClicked(view);
                    }
                });
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClicked(view);
                }
            });
            convertView.setBackgroundResource(R.drawable.list_bg_color);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        updateValues(holder, getItem(position), position);
        return convertView;
    }

    /**
     * Inserts the sentinel into the caller's list itself and does not notify observers; a caller
     * must call notifyDataSetChanged.
     */
    public void setValues(ArrayList values, boolean includeParent) {
        if (includeParent) {
            values.add(0, parentDirectoryItem);
        }

        this.values = values;
    }
}
