/*
 * Plain holder for one start-up file entry: numeric ids and codes plus the file's name,
 * description and URL.
 */
package com.sk.kfit.model;

public class StartModeInfo  {

	   public int id;
	   public int spId;
	   /**
	    * operation, fileType and checkState are bare int codes. This class gives them no meaning
	    * or range check, and an unset value reads as 0.
	    */
	   public int operation;
	   public int fileType;
	    public String fileName;
	    public String description;

	    public int checkState;

	    /**
	     * Like the other Strings, fileUrl stays null until set, and no URL check happens here.
	     */
	    public String fileUrl;

	    public int getId() {
	        return id;
	    }

	    public void setId(int id) {
	        this.id = id;
	    }

	    public int getSpId() {
	        return spId;
	    }

	    public void setSpId(int spId) {
	        this.spId = spId;
	    }

	    public int getOperation() {
	        return operation;
	    }

	    public void setOperation(int operation) {
	        this.operation = operation;
	    }

	    public int getFileType() {
	        return fileType;
	    }

	    public void setFileType(int fileType) {
	        this.fileType = fileType;
	    }

	    public String getFileName() {
	        return fileName;
	    }

	    public void setFileName(String fileName) {
	        this.fileName = fileName;
	    }

	    public String getDescription() {
	        return description;
	    }

	    public void setDescription(String description) {
	        this.description = description;
	    }

	    public int getCheckState() {
	        return checkState;
	    }

	    public void setCheckState(int checkState) {
	        this.checkState = checkState;
	    }

	    public String getFileUrl() {
	        return fileUrl;
	    }

	    public void setFileUrl(String fileUrl) {
	        this.fileUrl = fileUrl;
	    }

}
