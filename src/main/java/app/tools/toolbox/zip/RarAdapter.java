/*
 * Shows the entries of an archive as RecyclerView rows, in RAR mode from a list of FileHeader or
 * in ZIP mode from a list of ZipItem, chosen by isRar. Each bind fills a holder from the current
 * list, plays a staggered fade-in until the first selection stops it, and wires click handlers
 * that either toggle selection or act on the entry. Selection is kept per position in myChecked,
 * and toggling drives the viewer's selecting flag and action mode. Opening a folder starts a
 * helper task on the viewer, and opening a file maps the entry to a path under the archive's cache
 * folder and passes it to zipViewer.openFile.
 */
package app.tools.toolbox.zip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.ToolsApplication;
import app.lib.R;
import app.setting.AppTheme;
import app.setting.ColorUtils;
import app.tools.filemanager.file.BaseFile;
import app.tools.filemanager.file.OpenMode;
import app.tools.filemanager.file.RecyclerArrayAdapter;
import app.tools.filemanager.ui.CircleGradientDrawable;
import app.tools.filemanager.util.IconUtil;
import app.tools.toolbox.util.ToolboxUtils;

import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class RarAdapter extends RecyclerArrayAdapter<String, RecyclerView.ViewHolder> {

	/**
	 * Selection flag per adapter position; a missing key reads as false, so positions past the
	 * initial size start unchecked.
	 */
	private SparseBooleanArray myChecked = new SparseBooleanArray();
	private ArrayList<ZipItem> zipObjs;
	private LayoutInflater mInflater;
	/**
	 * Set once a row is toggled; while true, binding skips the fade-in. Only setRarData and
	 * setZipData turn it back off.
	 */
	public boolean stoppedAnimation = false;
	/**
	 * The last two digits of the current year, passed to ToolboxUtils.getDate when formatting
	 * entry times.
	 */
	private String year;
	private Context context;
	private boolean isRar = true;
	private Drawable folder;
	private ArrayList<FileHeader> rarFileHeaders;
	/**
	 * Start delay in milliseconds for the next row's fade-in; it grows by 30 per bind, so the
	 * first rows appear at 0, 30, 60 and so on.
	 */
	private int offset = 0;
	private ZipViewerFragment zipViewer;
	/**
	 * The rar flag picks the mode. When context is null, the constructor returns before storing
	 * zipViewer or loading the inflater and icons.
	 */
	public RarAdapter(Context context, ArrayList<ZipItem> zipObjs, ZipViewerFragment zipViewer, boolean rar) {
		this.zipObjs = zipObjs;
		for (int i = 0; i < zipObjs.size(); i++) {
			myChecked.put(i, false);
		}
		isRar = rar;
		this.context = context;
		if (context == null)
			return;
		this.zipViewer = zipViewer;
		init();
	}

	/**
	 * Does not touch isRar, which starts as true, so an adapter built from headers binds in RAR
	 * mode.
	 */
	public RarAdapter(Context context, ArrayList<FileHeader> rarFileHeaders, ZipViewerFragment zipViewer) {
		this.rarFileHeaders = rarFileHeaders;
		for (int i = 0; i < rarFileHeaders.size(); i++) {
			myChecked.put(i, false);
		}
		this.context = context;
		this.zipViewer = zipViewer;
		init();
	}

	private void animate(RarAdapter.ViewHolder holder) {

		holder.root.clearAnimation();

		Animation animation = AnimationUtils.loadAnimation(zipViewer.getActivity(), R.anim.fade_in_top);
		animation.setStartOffset(offset);
		holder.root.startAnimation(animation);
		offset += 30;
	}

	/**
	 * Both paths are made canonical first, so "." and ".." segments are resolved. With base
	 * /c/arc, the target /c/arc/../x resolves to /c/x and is rejected. A separator is appended to
	 * the base so that /c/arcx/f does not pass as being inside /c/arc. An IOException counts as
	 * outside.
	 */
	private static boolean isInsideDirectory(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void init() {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		folder = context.getResources().getDrawable(R.drawable.ic_grid_folder_new);
		// Takes characters 2 and 3 of the four-digit year string.
		year = (Calendar.getInstance().get(Calendar.YEAR) + "").substring(2, 4);
	}

	@Override
	public int getItemCount() {
		return isRar ? rarFileHeaders.size() : zipObjs.size();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

		if (isRar)
			onRarBindView(viewHolder, i);
		else
			onZipBindView(viewHolder, i);
	}

	/**
	 * Position is also captured by the click listeners below, so a click acts on the position the
	 * row had when it was last bound.
	 */
	private void onRarBindView(RecyclerView.ViewHolder viewHolder, int position) {

		final RarAdapter.ViewHolder holder = (ViewHolder) viewHolder;
		if (!stoppedAnimation)
			animate(holder);

		// The check comes after animate, so even a negative position still plays the fade-in.
		if (position < 0)
			return;
		FileHeader rowItem = rarFileHeaders.get(position);
		GradientDrawable gd = (GradientDrawable) holder.mimeIcon.getBackground();

		holder.mimeIcon.setImageDrawable(IconUtil.loadMimeIcon(rowItem.getFileNameString(), false, zipViewer.getResources()));

		// RAR names use backslashes as separators, so the title is the part after the last one;
		// "dir\\a.txt" shows "a.txt", and a name with no backslash gives index -1 + 1 = 0, the
		// whole name.
		holder.txtTitle.setText(rowItem.getFileNameString().substring(rowItem.getFileNameString().lastIndexOf("\\") + 1));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			holder.checkImageView.setBackground(new CircleGradientDrawable(ToolsApplication.appPref.accentColor, ToolsApplication.appPref.appTheme,
					zipViewer.getResources().getDisplayMetrics()));
		else
			holder.checkImageView.setBackgroundDrawable(new CircleGradientDrawable(ToolsApplication.appPref.accentColor, ToolsApplication.appPref.appTheme,
					zipViewer.getResources().getDisplayMetrics()));
		if (rowItem.isDirectory()) {
			holder.mimeIcon.setImageDrawable(folder);
			gd.setColor(ToolsApplication.appPref.iconColor);

		} else {
			// With showParentFolder on, the icon background is colored by file type; otherwise it
			// gets the plain icon color.
			if (ToolsApplication.appPref.showParentFolder) {
				ColorUtils.colorizeIcons(context, IconUtil.getTypeOfFile(rowItem.getFileNameString()), gd,
						ToolsApplication.appPref.iconColor);
			} else
				gd.setColor(ToolsApplication.appPref.iconColor);
		}

		holder.root.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				toggleChecked(position, holder.checkImageView);
				return true;

			}
		});
		holder.mimeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleChecked(position, holder.checkImageView);
			}
		});

		// Every visual state is reset here, because a recycled holder keeps the selection look of
		// the row it showed before.
		boolean checked = myChecked.get(position);

		if (ToolsApplication.appPref.appTheme.equals(AppTheme.Day)) {
			holder.root.setBackgroundResource(R.drawable.safr_ripple_white);
		} else {
			holder.root.setBackgroundResource(R.drawable.safr_ripple_black);
		}
		holder.root.setSelected(false);
		if (checked) {
			holder.checkImageView.setVisibility(View.VISIBLE);
			// A checked row's icon background takes the go-back color, overriding the color chosen
			// above.
			gd.setColor(ToolboxUtils.getColor(context, R.color.goback_item));
			holder.root.setSelected(true);
		} else {
			holder.checkImageView.setVisibility(View.INVISIBLE);
		}

		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// While a selection is active, a tap only toggles the row instead of opening it.
				if (zipViewer.selecting) {
					toggleChecked(position, holder.checkImageView);
					return;
				}
				// RarHelperTask lists the folder's contents and hands them on as elementsRar.
				if (rowItem.isDirectory()) {
					new RarHelperTask(zipViewer, rowItem.getFileNameString()).execute(zipViewer.zipFile);
				} else {
					String cacheDir = ToolboxUtils.cachePath() + ToolboxUtils.fileName(zipViewer.zipFile);
					// The entry name is turned into a relative path under the archive's cache
					// folder: "docs\\a.txt" becomes cacheDir + "/docs/a.txt". A name that resolves
					// outside that folder leaves the tap without effect.
					String cacheFile = cacheDir + "/" + rowItem.getFileNameString().replaceAll("\\\\", "/");
					if (!isInsideDirectory(cacheDir, cacheFile))
						return;
					BaseFile baseFile = new BaseFile(cacheFile);
					baseFile.setMode(OpenMode.FILE);
					ArrayList<String> entries = new ArrayList<>();
					// The original entry name, not the cache path, is what goes to openFile as the
					// entry to use.
					entries.add(rowItem.getFileNameString());
					zipViewer.openFile(baseFile, entries);
				}
			}
		});

	}

	private void onZipBindView(RecyclerView.ViewHolder viewHolder, int position) {

		final RarAdapter.ViewHolder holder = (ViewHolder) viewHolder;
		if (!stoppedAnimation)
			animate(holder);

		final ZipItem zipItem = zipObjs.get(position);
		GradientDrawable gd = (GradientDrawable) holder.mimeIcon.getBackground();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			holder.checkImageView.setBackground(new CircleGradientDrawable(ToolsApplication.appPref.accentColor, ToolsApplication.appPref.appTheme,
					zipViewer.getResources().getDisplayMetrics()));
		else
			holder.checkImageView.setBackgroundDrawable(new CircleGradientDrawable(ToolsApplication.appPref.accentColor, ToolsApplication.appPref.appTheme,
					zipViewer.getResources().getDisplayMetrics()));
		// A ZipItem without an entry is the ".." row. Its clicks go back a level, and long-click
		// and icon taps never select it.
		if (zipItem.getEntry() == null) {
			holder.mimeIcon.setImageDrawable(zipViewer.getResources().getDrawable(R.drawable.ic_arrow_left_white_24dp));
			gd.setColor(ToolboxUtils.getColor(context, R.color.goback_item));
			holder.txtTitle.setText("..");
			holder.txtDesc.setText("");
			holder.date.setText(R.string.go_back);

		} else {

			holder.mimeIcon.setImageDrawable(IconUtil.loadMimeIcon(zipItem.getName(), false, zipViewer.getResources()));
			// A recycled holder may still show the size of the file it held before.
			holder.txtDesc.setText("");

			StringBuilder path = new StringBuilder(zipItem.getName());
			if (ToolsApplication.appPref.showModifiedTime) {
				holder.date.setText(ToolboxUtils.getDate(zipItem.getTime(), year));
			}
			if (zipItem.isDirectory()) {

				holder.mimeIcon.setImageDrawable(folder);
				gd.setColor(ToolsApplication.appPref.iconColor);

				// Directory names end with "/", so the last character is dropped before taking the
				// last segment: "a/b/" becomes "a/b", then "b".
				if (path.toString().length() > 0) {
					path.deleteCharAt(zipItem.getName().length() - 1);
					try {
						holder.txtTitle.setText(path.toString().substring(path.toString().lastIndexOf("/") + 1));
					} catch (Exception e) {
						holder.txtTitle.setText(zipItem.getName().substring(0, zipItem.getName().lastIndexOf("/")));
					}
				}

			} else {

				if (ToolsApplication.appPref.showFileSize)
					holder.txtDesc.setText(Formatter.formatFileSize(context, zipItem.getSize()));

				// The title is the part after the last "/": "a/b.txt" shows "b.txt", and a
				// top-level "b.txt" shows itself.
				holder.txtTitle.setText(zipItem.getName().substring(zipItem.getName().lastIndexOf("/") + 1));

				if (ToolsApplication.appPref.showParentFolder) {
					ColorUtils.colorizeIcons(context, IconUtil.getTypeOfFile(zipItem.getName()), gd, ToolsApplication.appPref.iconColor);
				} else
					gd.setColor(ToolsApplication.appPref.iconColor);
			}

		}

		holder.root.setOnLongClickListener(view -> {
			if (zipItem.getEntry() != null) {
				toggleChecked(position, holder.checkImageView);

			}
			return true;
		});
		holder.mimeIcon.setOnClickListener(view -> {
			if (zipItem.getEntry() != null) {
				toggleChecked(position, holder.checkImageView);
			}
		});

		if (ToolsApplication.appPref.appTheme.equals(AppTheme.Day)) {
			holder.root.setBackgroundResource(R.drawable.safr_ripple_white);
		} else {
			holder.root.setBackgroundResource(R.drawable.safr_ripple_black);
		}
		holder.root.setSelected(false);
		if (myChecked.get(position)) {
			holder.checkImageView.setVisibility(View.VISIBLE);
			gd.setColor(ToolboxUtils.getColor(context, R.color.goback_item));
			holder.root.setSelected(true);
		} else {
			holder.checkImageView.setVisibility(View.INVISIBLE);
		}

		holder.root.setOnClickListener(view -> {

			if (zipItem.getEntry() == null) {
				zipViewer.goBack();
				return;
			}

			if (zipViewer.selecting) {
				toggleChecked(position, holder.checkImageView);
				return;
			}

			if (zipItem.isDirectory()) {
				StringBuilder folderPath = new StringBuilder(zipItem.getName());
				// Drops the trailing "/" so the helper task receives a folder path such as "a/b"
				// rather than "a/b/".
				folderPath.deleteCharAt(zipItem.getName().length() - 1);
				new ZipHelperTask(zipViewer, folderPath.toString()).execute(zipViewer.getZipUri());
			} else {
				String cacheDir = ToolboxUtils.cachePath() + ToolboxUtils.fileName(zipViewer.zipFile);
				// Same cache mapping as in RAR mode; ZIP names normally already use "/", so the
				// replace only changes names that contain backslashes.
				String cacheFile = cacheDir + "/" + zipItem.getName().replaceAll("\\\\", "/");
				if (!isInsideDirectory(cacheDir, cacheFile))
					return;
				BaseFile baseFile = new BaseFile(cacheFile);
				baseFile.setMode(OpenMode.FILE);
				ArrayList<String> entries = new ArrayList<>();
				entries.add(zipItem.getName());
				zipViewer.openFile(baseFile, entries);
			}
		});
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View itemView = mInflater.inflate(app.zip.viewer.R.layout.file_list_item, viewGroup, false);
		RarAdapter.ViewHolder viewHolder = new RarAdapter.ViewHolder(itemView);
		// Rows in the archive view hide the properties control of the shared list item layout.
		itemView.findViewById(app.zip.viewer.R.id.properties).setVisibility(View.INVISIBLE);
		return viewHolder;
	}

	/**
	 * An animating view has transient state, which can make RecyclerView refuse to recycle it;
	 * clearing the fade-in here removes that.
	 */
	@Override
	public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
		((ViewHolder) holder).root.clearAnimation();
		return super.onFailedToRecycleView(holder);
	}

	@Override
	public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
		((ViewHolder) holder).root.clearAnimation();
	}

	private static class ViewHolder extends RecyclerView.ViewHolder {

		TextView txtTitle;
		ImageView mimeIcon;
		View root;
		TextView date, txtDesc;
		ImageView checkImageView;

		ViewHolder(View itemView) {
			super(itemView);
			txtTitle = itemView.findViewById(app.zip.viewer.R.id.firstline);
			mimeIcon = itemView.findViewById(app.zip.viewer.R.id.mime_icon);
			root = itemView.findViewById(app.zip.viewer.R.id.root);
			date = itemView.findViewById(app.zip.viewer.R.id.date);
			txtDesc = itemView.findViewById(app.zip.viewer.R.id.secondLine);

			checkImageView = itemView.findViewById(app.zip.viewer.R.id.check_icon);
		}
	}

	/**
	 * Restarts the staggered fade-in for the new listing by resetting the offset and the stop
	 * flag.
	 */
	public void setRarData(ArrayList<FileHeader> headerList) {
		offset = 0;
		stoppedAnimation = false;
		notifyDataSetChanged();
		this.rarFileHeaders = headerList;
	}

	public void setZipData(ArrayList<ZipItem> items) {
		offset = 0;
		stoppedAnimation = false;
		notifyDataSetChanged();
		this.zipObjs = items;
	}
	/**
	 * Any toggle first stops the list animation for good. An action mode is started when none is
	 * active, and it is finished once nothing is checked; unchecking the only checked row gives an
	 * empty position list and ends selection.
	 */
	private void toggleChecked(int position, ImageView checkIcon) {

		zipViewer.stopListViewAnim();
		stoppedAnimation = true;
		Animation anim;
		if (myChecked.get(position)) {
			myChecked.put(position, false);
			anim = AnimationUtils.loadAnimation(context, R.anim.check_out);
			if (checkIcon != null)
				checkIcon.setAnimation(anim);
		} else {
			myChecked.put(position, true);
			anim = AnimationUtils.loadAnimation(context, R.anim.check_in);
			if (checkIcon != null)
				checkIcon.setAnimation(anim);
		}
		// The whole list is rebound so that every row's check icon and background follow
		// myChecked.
		notifyDataSetChanged();

		if (!zipViewer.selecting || zipViewer.mActionMode == null) {
			zipViewer.selecting = true;
			zipViewer.mActionMode = zipViewer.startActionMode();
		}
		zipViewer.mActionMode.invalidate();
		if (getCheckedItemPositions().size() == 0) {
			zipViewer.selecting = false;
			zipViewer.mActionMode.finish();
			zipViewer.mActionMode = null;
		}

	}

	/**
	 * Marks every row of the current mode as checked or unchecked and refreshes each one; it
	 * leaves the viewer's action mode and selecting flag unchanged.
	 */
	public void toggleChecked(boolean check, String sha) {

		for (int i = 0; i < (isRar ? rarFileHeaders.size() : zipObjs.size()); i++) {
			myChecked.put(i, check);
			notifyItemChanged(i);
		}

	}


    /**
     * SparseBooleanArray keeps its keys sorted, so the checked positions come back in ascending
     * order.
     */
    public ArrayList<Integer> getCheckedItemPositions() {
        ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < myChecked.size(); i++) {
            int key = myChecked.keyAt(i);
            if (myChecked.get(key))
                positions.add(key);
        }
        return positions;
    }
}
