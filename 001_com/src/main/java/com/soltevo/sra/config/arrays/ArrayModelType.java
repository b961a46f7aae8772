package com.soltevo.sra.config.arrays;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ArrayModelType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayModelType", propOrder = { "boardID", "productID", "name" })
public class ArrayModelType {
	// Field access maps the fields directly. propOrder fixes the element order as BoardID,
	// ProductID, Name, and all three are required.
	@XmlElement(name = "BoardID", required = true)
	protected String boardID;
	@XmlElement(name = "ProductID", required = true)
	protected String productID;
	@XmlElement(name = "Name", required = true)
	protected String name;

	/**
	 * Gets the value of the boardID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBoardID() {
		return boardID;
	}

	/**
	 * Sets the value of the boardID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBoardID(String value) {
		this.boardID = value;
	}

	/**
	 * Gets the value of the productID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getProductID() {
		return productID;
	}

	/**
	 * Sets the value of the productID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setProductID(String value) {
		this.productID = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}
}
