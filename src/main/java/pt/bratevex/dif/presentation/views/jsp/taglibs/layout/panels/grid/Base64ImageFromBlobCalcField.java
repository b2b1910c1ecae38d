/*
 * Reads a java.sql.Blob held in a record attribute into a byte array, supplied through the
 * getImageBytes hook that AbstractBase64ImageCalcField calls. The attribute is fetched through
 * IBeanAttributes when the record implements it, and otherwise through BeanInspector.getValue. A
 * null record or a null blob gives null.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;

import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.IBeanAttributes;

public class Base64ImageFromBlobCalcField extends AbstractBase64ImageCalcField {

    public Base64ImageFromBlobCalcField(String attributeName) {

        super(attributeName);
    }

    @Override
    protected byte[] getImageBytes(Object record) {

        if (record == null) {

            return null;
        }
        Blob blob = null;

        if (record instanceof IBeanAttributes) {

            // The attribute must hold a Blob or null, because any other type fails this cast.
            blob = (Blob) ((IBeanAttributes) record).getAttribute(this.getAttributeName());
        } else {

            blob = (Blob) BeanInspector.getValue(record, this.getAttributeName());
        }

        if (blob == null) {

            return null;
        }
        byte[] bytes = null;

        try {

            // The array is sized from the blob's reported length, so a zero-length blob gives an
            // empty array and the loop below never runs.
            bytes = new byte[new Long(blob.length()).intValue()];
            InputStream in = blob.getBinaryStream();
            try {
                int offset = 0;
                int count;
                // A single read may return fewer bytes than asked for, so this loops until the
                // array is full or the stream ends with -1. For example, a 10-byte blob read as 6
                // and then 4 bytes moves offset from 0 to 6 to 10.
                while (offset < bytes.length && (count = in.read(bytes, offset, bytes.length - offset)) > 0) {
                    offset += count;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {

            // A failure is logged at ERROR with the record and attribute as context and is not
            // thrown. The method then returns whatever bytes holds at that point.
            new BusinessException("Error while converting a BLOB field to a Base64 image", e).addToExceptionContext("Record", record)
                    .addToExceptionContext("Attribute", this.getAttributeName()).log(LogLevel.ERROR);
        } catch (SQLException e) {

            new BusinessException("Error while converting a BLOB field to a Base64 image", e).addToExceptionContext("Record", record)
                    .addToExceptionContext("Attribute", this.getAttributeName()).log(LogLevel.ERROR);
        }

        return bytes;
    }
}
