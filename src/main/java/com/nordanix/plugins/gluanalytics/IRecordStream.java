package com.nordanix.plugins.gluanalytics;

/**
 * Represents a stream of records to which we can persist. Think of it as a long queue of strings.
 */
public interface IRecordStream {

    /**
     * Appends one record to the end of the stream.
     */
    void saveRecord(String data);

    void flush();
}
