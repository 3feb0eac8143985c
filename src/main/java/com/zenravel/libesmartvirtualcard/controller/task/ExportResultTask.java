/*
 * Produces the exported card data for one group and broadcasts it as EXPORT_RESULT. execute() only
 * registers this task with DataExporter; the work happens in onExportData(), which the exporter
 * calls with the data. The group's version picks the format: V1Exporter for 1.0, ExportEncoder
 * with the pin for 2.0, and for 3.0 the encoded bytes wrapped in a small XML document.
 */
package com.zenravel.libesmartvirtualcard.controller.task;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.libesmartvirtualcard.controller.export.DataExporter;
import com.zenravel.libesmartvirtualcard.controller.export.ExportCallback;
import com.zenravel.libesmartvirtualcard.controller.export.ExportData;
import com.zenravel.libesmartvirtualcard.controller.export.ExportEncoder;
import com.zenravel.libesmartvirtualcard.controller.export.V1Exporter;
import com.zenravel.libesmartvirtualcard.controller.manager.GroupManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ManagerRegistry;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Requests the export data and broadcasts the export result.
 *
 */
public class ExportResultTask extends BaseTask implements ExportCallback {
    /**
     * Used as the GroupManager key for the group to export; pin is passed to ExportEncoder only
     * for versions 2.0 and 3.0.
     */
    private String cardId;
    private String pin;

    public ExportResultTask(String cardId, String pin) {
        super();
        this.cardId = cardId;
        this.pin = pin;
    }

    @Override
    public void onExportData(ExportData data) {
        Intent intent = new Intent(IntentActions.EXPORT_RESULT);
        byte[] result = null;
        byte[] rawData = null;

        if(data != null) {
            final GroupManager groupManager = ManagerRegistry.getManager(GroupManager.class);
            // getGroup must find a group for cardId, since getVersion() is called on it without a
            // null check.
            com.zenravel.libesmartvirtualcard.model.GroupRel group = groupManager.getGroup(cardId);
            // An unknown version leaves result null, which becomes an empty array below.
            if("1.0".equals(group.getVersion())) {
                result = V1Exporter.export(group, data);
            } else if("2.0".equals(group.getVersion())) {
                result = ExportEncoder.encode(group, data, pin);
            } else if("3.0".equals(group.getVersion())) {
                rawData = ExportEncoder.encode(group, data, pin);
                // The byte change below edits this array in place, so RAW_EXPORT_DATA carries the
                // adjusted byte as well; the array needs at least five bytes, and a value of 3
                // there becomes 'C'.
                if(rawData != null) {
                    // byte 4 becomes a letter: 1 -> 'A'
                    rawData[4] += 'A' - 1;
                    try {
                        //export to XML
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        Document doc = dBuilder.newDocument();
                        // Layout: root R with v=1.0, child G whose v is the first 10 characters of
                        // the group id, so the id needs at least 10 characters, and child D
                        // holding the encoded bytes as text decoded with the platform default
                        // charset.
                        Element root = doc.createElement("R");
                        doc.appendChild(root);
                        root.setAttribute("v", "1.0");
                        Element groupEl = doc.createElement("G");
                        groupEl.setAttribute("v", group.getGroupId().substring(0, 10));
                        root.appendChild(groupEl);
                        Element dataEl = doc.createElement("D");
                        dataEl.setTextContent(new String(rawData));
                        root.appendChild(dataEl);
                        StringWriter writer = new StringWriter();
                        StreamResult streamResult = new StreamResult( writer );

                        TransformerFactory transformerFactory = TransformerFactory.newInstance();
                        Transformer transformer = transformerFactory.newTransformer();
                        // Without indentation the XML comes out on one line; the XML declaration
                        // is not suppressed, so it leads the result.
                        transformer.setOutputProperty( OutputKeys.INDENT, "no" );
                        transformer.setOutputProperty( OutputKeys.METHOD, "xml" );
                        transformer.transform(new DOMSource(doc), streamResult);
                        result = writer.getBuffer().substring(0).getBytes();
                        // EXTRA_GROUP is added only when the XML step succeeds.
                        intent.putExtra("EXTRA_GROUP", group.getGroupData());
                    } catch(ParserConfigurationException | TransformerException e) {
                        e.printStackTrace();
                        // On a parser or transformer failure the raw encoded bytes are sent
                        // instead of XML.
                        result = rawData;
                    }
                }
            }
        }

        // Receivers always get a non-null array: null data, an unknown version or a failed
        // encoding all end as an empty byte array.
        if(result == null) {
            result = new byte[0];
        }
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, result);
        if(rawData != null) {
            intent.putExtra("RAW_EXPORT_DATA", rawData);
        }
        LocalBroadcastManager.getInstance(LibEsmartVirtualCard.getCurrentRuntimeContext()).sendBroadcast(intent);
    }

    /**
     * Only hands this task to the exporter; the broadcast is sent from onExportData() whenever the
     * exporter calls it.
     */
    @Override
    protected void execute() {
        DataExporter.getInstance().requestExport(this);
    }
}
