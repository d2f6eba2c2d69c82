/*
 * Rotates one file by size. needRotate reports when the file has grown past maxsize, and a maxsize
 * of zero or less turns rotation off. rotateFiles shifts the numbered copies up one step and
 * renames the active file to suffix .1. When a rename fails it falls back to the LogFile writer,
 * closing and reopening it around a delete and a retry.
 */
package com.velvedex.wave.utility;

import java.io.File;

public class FileRotator {
	int maxfiles = 0;
	long maxsize = 0;
	File activeFile;
	
	public FileRotator(String name, long maxsize, int maxfiles) throws NullPointerException	{
		this.maxfiles = maxfiles;
		this.maxsize = maxsize;
		try {
			init(name);
		}
		catch (NullPointerException npe)	{
			throw npe;
		}
	}
	
    private void init(String name) throws NullPointerException	{
        try {
			activeFile = new File(name);
        } catch (NullPointerException npe)	{
			throw npe;
		}
    }

    public boolean needRotate() {
        if ((maxsize > 0) && (activeFile.length() > maxsize)){
            return true;
        }
        return false;
    }
    public void rotateFiles() {
		File file1;
		// Counting down means each rename targets a name already moved away: with maxfiles 3, .2
		// goes to .3, then .1 to .2, then the active file to .1.
		for (int i = (maxfiles - 1); i > 0; i--) {
			file1 = new File(activeFile.getAbsolutePath() + "." + i);
			if (file1.isFile()) {
				renameFile (file1.getPath(), activeFile.getAbsolutePath() + "." + (i + 1) );
			}
		}
		if(activeFile.isFile()) {
			renameFile (activeFile.getAbsolutePath(), activeFile.getAbsolutePath() + ".1");
		}
		init(activeFile.getAbsolutePath());
    }
    private void renameFile(String from, String to) {
		File f = new File(from);        
		File t = new File(to);
		
		f.renameTo(t);
		// If the source still exists, the first rename failed; the retry first closes the writer
		// that holds the file open and removes any existing target.
		if (f.exists()) {
			LogFile.getWriter().close(); // release the log writer's handle on the file
			
			if(t.exists()) {
				if (!t.delete()) {	// remove an existing target before renaming again
					System.out.println("Failed to delete logfile " + t.getAbsolutePath());
				}
			}
			
			if (!f.renameTo(t)) {	// retry the rename
				System.out.println("Failed to rename logfile " + f.getAbsolutePath());
			}
			LogFile.createPrintWriter();
		}
    }
}
