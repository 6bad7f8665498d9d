/*
 * Polls files on one shared daemon Timer, so polling never keeps the JVM alive. Each registration
 * gets its own task, which remembers the modification time seen at registration and calls its
 * listener on the timer thread whenever a later poll sees a different value.
 */
package com.telnovan.listener;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches files from one daemon timer and tells each listener when its file's modification time
 * changes.
 */
public class FileMonitor {
	private static FileMonitor instance = null;
	private Timer timer = new Timer(true);

	public static synchronized FileMonitor getInstance() {
		if (instance == null) {
			instance = new FileMonitor();
		}
		return instance;
	}

	public void addFileChangeListener(FileChangeListener listener, String fileName, long period) {
		timer.schedule(new FileMonitorTask(listener, fileName), period, period);
	}

	class FileMonitorTask extends TimerTask {
		private FileChangeListener listener;
		private String fileName;
		private File monitoredFile;
		private long lastModified;

		public FileMonitorTask(FileChangeListener listener, String fileName) {
			this.listener = listener;
			this.fileName = fileName;
			this.monitoredFile = new File(fileName);
			// File.lastModified gives 0 for a missing file, so a file that appears or disappears
			// also counts as a change.
			this.lastModified = monitoredFile.lastModified();
		}

		public void run() {
			long modified = monitoredFile.lastModified();
			if (modified != lastModified) {
				lastModified = modified;
				listener.fileChanged(fileName);
			}
		}
	}
}
