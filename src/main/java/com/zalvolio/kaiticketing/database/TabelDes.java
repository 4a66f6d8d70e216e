/*
 * Holds one dest row, a station code and a name, which DatabaseHelper reads from and writes to the
 * dest column names.
 */
package com.zalvolio.kaiticketing.database;

public class TabelDes {
	String desid, desname;

	public TabelDes(){

	}

	public TabelDes(String desid, String desname){
		this.desid = desid;
		this.desname = desname;
	}

	public String getDesId(){
		return this.desid;
	}

	public void setDesId (String desid){
		this.desid = desid;
	}


	public String getDesName(){
		return this.desname;
	}

	public void setDesName (String desname){
		this.desname = desname;
	}
}
