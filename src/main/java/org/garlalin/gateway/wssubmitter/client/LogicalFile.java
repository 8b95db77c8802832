/*
 * Pairs a logical file name with its location. Both are required elements, written in that order.
 */
package org.garlalin.gateway.wssubmitter.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LogicalFile", propOrder = {"logicalName", "url"})
public class LogicalFile {

    @XmlElement(required = true)
    protected String logicalName;
    // The XML element is named URL in capitals while the Java field is url. The accessors follow
    // the element name.
    @XmlElement(name = "URL", required = true)
    protected String url;
    
    public String getLogicalName() {
        return this.logicalName;
    }

    public void setLogicalName(String value) {
        this.logicalName = value;
    }

    public String getURL() {
        return this.url;
    }
    
    public void setURL(String value) {
        this.url = value;
    }

}
