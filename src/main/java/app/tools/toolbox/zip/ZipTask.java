/*
 * Builds a zip archive from a list of files and folders on an AsyncTask while a cancellable
 * progress dialog is shown. The constructor fixes the output path, onPreExecute shows the dialog,
 * doInBackground writes every top-level item recursively through compressFile and reports each
 * name as progress, and onPostExecute or onCancelled ends the run and informs the listener.
 */
package app.tools.toolbox.zip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import app.ToolsApplication;
import app.lib.R;
import app.tools.filemanager.file.BaseFile;
import app.tools.filemanager.util.FileUtil;
import app.tools.toolbox.util.Const;
import app.util.CommonToast;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipTask extends AsyncTask<Bundle, String, Integer> {

	@SuppressLint("StaticFieldLeak")
	private Context context;
	private ArrayList<BaseFile> baseFiles;
	private String zipPath;
	private IZipListener iZipListener;
	private MaterialDialog dialog;
	private long totalBytes = 0;

	public ZipTask(Context context, String zipFilePath, ArrayList<BaseFile> baseFiles, IZipListener iZipListener) {

		this.context = context;
		this.iZipListener = iZipListener;
		this.baseFiles = baseFiles;

		// When a default zip folder is set in the preferences, the archive goes into it under the
		// file name of zipFilePath: folder "/out" or "/out/" with "/x/a.zip" both give
		// "/out/a.zip". Otherwise zipFilePath is used as given.
		if (!TextUtils.isEmpty(ToolsApplication.appPref.zipPath))
			zipPath = ToolsApplication.appPref.zipPath;
		else
			zipPath = zipFilePath;
		File zipFile = new File(zipFilePath);
		this.zipPath = zipPath.equals(zipFilePath) ? zipPath : zipPath.concat(zipPath.endsWith("/") ? zipFile.getName() : "/" + zipFile.getName());

		try {
			// Creates an empty file at zipFilePath, not at the chosen zipPath, if none exists;
			// failures are only logged.
			if (!zipFile.exists())
				zipFile.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Entry names are prefix + "/" + name without the leading slash, which zip names must not have.
	 * A top-level file "a.txt" becomes "a.txt", and file "x" inside folder "d" becomes "d/x". Empty
	 * folders add no entry.
	 */
	private void compressFile(ZipOutputStream zipOutputStream, File sourceFile, String prefix) throws IOException, NullPointerException {
		if (!sourceFile.isDirectory()) {

			// Cancellation is checked before each file, so a cancelled run stops after the entry
			// in progress.
			if (isCancelled())
				return;
			byte[] buffer = new byte[8192];
			int len;
			try (BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(sourceFile))) {
				zipOutputStream.putNextEntry(new ZipEntry((prefix + "/" + sourceFile.getName()).substring(1)));
				while ((len = bufferedInputStream.read(buffer)) > 0) {
					zipOutputStream.write(buffer, 0, len);
				}
			}

		} else {
			File[] fileList;
			// list() returns null when the folder cannot be read, and such a folder is then
			// skipped.
			if (sourceFile.list() == null) {
				return;
			}
			fileList = sourceFile.listFiles();
			for (File child : fileList) {

				// The prefix gains this folder's name, so nested entries keep their relative path
				// from the top-level item.
				compressFile(zipOutputStream, child, prefix + File.separator + sourceFile.getName());
			}
		}
	}

	@Override
	protected void onCancelled() {

		if (iZipListener != null)
			iZipListener.onCancel();
	}

	@Override
	protected void onPreExecute() {

		dialog = new MaterialDialog.Builder(context)
				.title(R.string.compressing)
				.content(R.string.please_wait)
				.canceledOnTouchOutside(false)
				.negativeText(R.string.cancel)
				.onNegative((dialog, which) -> cancel(true)).progress(true, 0)
				.build();

		dialog.show();
	}

	@Override
	protected Integer doInBackground(Bundle... params) {

		ZipOutputStream zipOutputStream = null;
		try {
			// The total size of the input is passed on to FileUtil.getOutputStream when the output
			// stream is opened.
			totalBytes = FileUtil.getTotalBytes(baseFiles, context);
			OutputStream out = FileUtil.getOutputStream(new File(zipPath), context, totalBytes);

			zipOutputStream = new ZipOutputStream(new BufferedOutputStream(out));

			for (File file : BaseFile.toFileArray(baseFiles)) {

				if (isCancelled())
					return 0;
				publishProgress(file.getName());
				compressFile(zipOutputStream, file, "");
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Result 1 marks a failure, and 0 marks success or a cancelled run.
			return 1;
		} finally {

			// The stream is flushed and closed here on every path. A return in this finally block
			// replaces an earlier return value, so a failed close turns a result of 0 into 1.
			try {
				if (zipOutputStream != null) {
					zipOutputStream.flush();
					zipOutputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return 1;
			}

		}
		return 0;
	}

	/**
	 * AsyncTask calls this only when the task was not cancelled. A cancelled task reaches
	 * onCancelled instead. A result other than 0 is a read or write error.
	 */
	@Override
	public void onPostExecute(Integer result) {

		// The list-reload broadcast is sent whatever the result.
		Intent intent = new Intent(Const.ACTION_Load_List);
		context.sendBroadcast(intent);
		dialog.dismiss();
		if (result != 0)
			CommonToast.error(R.string.error_io);
		if (iZipListener != null) {
			if (result == 0)
				iZipListener.onSuccess();
			else
				iZipListener.onCancel();
		}
	}

	/**
	 * Receives the outcome of a run on the main thread: onSuccess after result 0, and onCancel
	 * after a cancellation or an error.
	 */
	public interface IZipListener {

		void onSuccess();

		void onCancel();
	}

	@Override
	protected void onProgressUpdate(String... file) {

		// The dialog shows the name of the top-level item being compressed, not the nested file.
		if (file != null && file.length > 0)
			dialog.setContent(file[0]);
	}
}
