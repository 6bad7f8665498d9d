/*
 * Lists the files under a directory that match one Ant-style include pattern, and describes each
 * file as a FileObj with name, extension, size and last-modified date. main runs a sample scan and
 * prints each result.
 */
package com.telnovan.scanner;

import com.telnovan.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.apache.tools.ant.DirectoryScanner;

public class FileScanner {
	public static void main(String args[]) {
		ArrayList filesList = new ArrayList();
		String filesPattern = "*.*";
		String directory = "C:\\patch";
		boolean caseSensitive = false;
		
		filesList = searchFiles(filesPattern, directory, caseSensitive);
		
		for (int i=0; i<filesList.size(); i++) {
			System.out.println("**********START**********");			
			System.out.println("File Name " + ((FileObj)filesList.get(i)).getFileName());
			System.out.println("File Extension " + ((FileObj)filesList.get(i)).getFileExtension());
			System.out.println("File Size " + ((FileObj)filesList.get(i)).getFileSize());
			System.out.println("Last Modified Date " + ((FileObj)filesList.get(i)).getLastModifiedDate());
			System.out.println("**********END**********");
		}
	}
	
	/**
	 * Ant's DirectoryScanner matches the pattern, following symbolic links; each relative path it
	 * returns is joined to the base directory to read the file. Size is in whole kilobytes with
	 * the remainder dropped, so 1500 bytes gives 1.
	 */
	public static ArrayList searchFiles(String filesPattern, String directory, boolean caseSensitive) {
		ArrayList filesList = new ArrayList();
		String[] filesPatternArray = {filesPattern};
		DirectoryScanner scanner = new DirectoryScanner();
		scanner.setBasedir(directory);
		scanner.setCaseSensitive(caseSensitive);				
		scanner.setIncludes(filesPatternArray);  
		scanner.setFollowSymlinks(true);
		scanner.scan();  

		String files[] = scanner.getIncludedFiles();

		for (int i = 0; i < files.length; i++) {
			File f = new File(StringUtil.normalize(directory + "/" + files[i]));
			if (f != null) {
				if (f.exists()) {
					FileObj fileObj = new FileObj();
					fileObj.setFileSize(f.length() / 1024);
					fileObj.setLastModifiedDate(new Date(f.lastModified()));					
					// The pieces of the path, split on dots, are rejoined with dots except the
					// last, which becomes the extension; for example, pieces a, b and txt give
					// name a.b and extension txt.
					String temp[] = StringUtil.split(files[i],".");
					String fTemp = "";
					for (int j=0; j<temp.length-1; j++) {
						if (j > 0) {						
							fTemp += "." + temp[j];
						} else {
							fTemp += temp[j];
						}
					}
					fileObj.setFileName(fTemp);
					fileObj.setFileExtension(temp[temp.length-1]);
					filesList.add(fileObj);
				}
				f = null;
			}	
		}
		return filesList;
	}	
	
}
