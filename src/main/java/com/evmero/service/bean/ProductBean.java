/*
 * Holds eight production details of a device as strings: company, type, hardware and OAD versions,
 * date, proxy number, batch and count. It is a plain object with no database mapping and only the
 * full constructor. getProductString joins the fields into a single dash-separated line.
 */
package com.evmero.service.bean;

/**
 * 生产工具信息
 * 
 */
public class ProductBean {
	private String companyName;
	private String productType;
	private String hardwareVersion;
	private String oadVersion;
	private String productDate;
	private String proxyNumber;
	private String productBatch;
	private String productCount;

	/**
	 * There is no no-argument constructor, so every bean needs all eight values up front. Null is
	 * accepted and stored as given.
	 */
	public ProductBean(String companyName, String productType, String hardwareVersion, String oadVersion, String productDate, String proxyNumber, String productBatch, String productCount) {
		this.companyName = companyName;
		this.productType = productType;
		this.hardwareVersion = hardwareVersion;
		this.oadVersion = oadVersion;
		this.productDate = productDate;
		this.proxyNumber = proxyNumber;
		this.productBatch = productBatch;
		this.productCount = productCount;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getHardwareVersion() {
		return hardwareVersion;
	}

	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	public String getOadVersion() {
		return oadVersion;
	}

	public void setOadVersion(String oadVersion) {
		this.oadVersion = oadVersion;
	}

	public String getProductDate() {
		return productDate;
	}

	public void setProductDate(String productDate) {
		this.productDate = productDate;
	}

	public String getProxyNumber() {
		return proxyNumber;
	}

	public void setProxyNumber(String proxyNumber) {
		this.proxyNumber = proxyNumber;
	}

	public String getProductBatch() {
		return productBatch;
	}

	public void setProductBatch(String productBatch) {
		this.productBatch = productBatch;
	}

	public String getProductCount() {
		return productCount;
	}

	public void setProductCount(String productCount) {
		this.productCount = productCount;
	}

	/**
	 * Fields are joined in constructor order: "C", "T", "H1", "O2", "D", "P", "B", "10" become
	 * "C-T-H1-O2-D-P-B-10". A null field appears as "null", and an empty one leaves two dashes
	 * side by side. A field that itself holds a dash would shift the parts for anyone splitting
	 * the result.
	 */
	public String getProductString(){
		return this.companyName+"-"+this.productType+"-"+this.hardwareVersion+"-"+this.oadVersion+"-"+this.productDate+"-"+this.proxyNumber+"-"+this.productBatch+"-"+this.productCount;
	}
	@Override
	public String toString() {
		return "ProductBean [companyName=" + companyName + ", productType=" + productType + ", hardwareVersion=" + hardwareVersion + ", oadVersion=" + oadVersion + ", productDate=" + productDate + ", proxyNumber=" + proxyNumber + ", productBatch=" + productBatch + ", productCount=" + productCount + "]";
	}

}
