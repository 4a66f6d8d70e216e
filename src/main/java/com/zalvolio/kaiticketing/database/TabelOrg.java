/*
 * Holds one org row, a station code and a name, which DatabaseHelper reads from and writes to the
 * org column names.
 */
package com.zalvolio.kaiticketing.database;

public class TabelOrg {
	String orgid, orgname;

	public TabelOrg(){

	}

	public TabelOrg(String orgid, String orgname){
		this.orgid = orgid;
		this.orgname = orgname;
	}

	public String getOrgId(){
		return this.orgid;
	}

	public void setOrgId (String orgid){
		this.orgid = orgid;
	}


	public String getOrgName(){
		return this.orgname;
	}

	public void setOrgName (String orgname){
		this.orgname = orgname;
	}
}
