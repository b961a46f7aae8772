package com.soltevo.sra.config.arrays;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "arrayModel" })
@XmlRootElement(name = "SupportedArrays")
public class SupportedArrays {
	@XmlElement(name = "ArrayModel", required = true)
	protected List<ArrayModelType> arrayModel;

	/**
	 * Gets the value of the arrayModel property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the arrayModel property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getArrayModel().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ArrayModelType }
	 * 
	 * 
	 */
	public List<ArrayModelType> getArrayModel() {
		// The list is created lazily, so callers never get null even when the document had no
		// ArrayModel elements.
		if (arrayModel == null) {
			arrayModel = new ArrayList<ArrayModelType>();
		}
		// This is the live list. getSupportedArrays hands it out directly, so changes made there
		// show up here.
		return this.arrayModel;
	}
}
