/*
 * Lists job states bound to an XML enumeration. value and fromValue convert through the constant
 * name, so fromValue throws IllegalArgumentException for any text that is not exactly a constant
 * name.
 */
package org.garlalin.gateway.wssubmitter.client;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "JobStatus")
@XmlEnum
public enum JobStatus {

    UNKNOWN,
    INIT,
    RUNNING,
    FINISHED,
    ERROR,
    TEMPFAILED;

    public String value() {
        return name();
    }

    public static JobStatus fromValue(String v) {
        return valueOf(v);
    }

}
