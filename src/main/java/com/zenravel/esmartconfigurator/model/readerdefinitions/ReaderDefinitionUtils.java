/*
 * Converts between a chosen line and box and a three-byte article code, in both directions.
 * articleFromDefinitions joins the line's card type id, the box id and a two-digit interfaces
 * value into a decimal number. That number is stored as a big-endian short after a type byte.
 * readerDefinitionFromArticle splits the number back into digits and searches the four series
 * registries for a line and box with those ids. It then rebuilds a fresh definition through the
 * by-type factories and ReaderDefinition.Companion.factoryBuildInstance.
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions;

import androidx.annotation.Nullable;

import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.CorianThinReaderBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.CorianWideReaderBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.ISO7816DomicBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.ISO7816KeyboardBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.ISO7816UnboxedBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.PlasticOnTableNoKbdReaderBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.PlasticOnTableWithKbdReaderBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.PlasticRGBThinReaderBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.PlasticRGBWideReaderBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.ReaderBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.ReaderBoxType;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.UnboxedThinReaderBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.UnboxedWideReaderBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.BLEReaderLineDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.CONTACTReaderLineDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.DESKReaderLineDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.DESKTOPReaderLineDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.KEYBOARDReaderLineDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.LITEReaderLineDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.POSReaderLineDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.PROReaderLineDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.ReaderLineDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.ReaderLineType;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.SAM4ReaderLineDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.SAM6ReaderLineDefinition;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Insieme di utilities relative a ReaderDefinition
 */
public class ReaderDefinitionUtils {

    /**
     *  Costruisce il codice articolo dalle definizioni di linea e box
     *
     * @return byte[3] dove 0 = Tipo art., 1..2 Codice art.
     *
     *   -----------------------------------------------------------------------------------------
     *  Tipo art. |                          Codice articolo                                      |
     *  0         | 1                   | 2 | 3 | 4                                               |
     *   -----------------------------------------------------------------------------------------
     *
     *    1: Linea lettore - è il cardTypeId di lineDefinition
     *    2: Tipologia box - è il readerBoxId di boxDefinition
     *    3-4: Interfacciamento - è il interfacesType di boxDefinition grandezza 2 char sempre
     */
    public static byte[] articleFromDefinitions(ReaderLineDefinition lineDefinition, ReaderBoxDefinition boxDefinition) {
        byte[] buf = new byte[3];
        // Worked example: card type id 2 and box id 3 give "23", and interfaces value 5 adds "05"
        // for "2305"; as a short that is 0x0901, so the result is {0x11, 0x09, 0x01}. The reverse
        // parse reads fixed digit positions, so it assumes single-digit ids.
        StringBuilder artCode = new StringBuilder(String.format(Locale.getDefault(), "%d%d", lineDefinition.getReaderCardTypeId(), boxDefinition.getReaderBoxId()));
        // Padding keeps the interfaces part two digits wide, which is what
        // readerDefinitionFromArticle reads with substring(2,4).
        if (boxDefinition.getInterfacesType().getValue() < 10) {
            artCode.append("0");
        }
        artCode.append(boxDefinition.getInterfacesType().getValue());
        // ByteBuffer is big-endian by default, so the high byte lands at index 1 and the low byte
        // at index 2. A code above 32767 makes parseShort throw NumberFormatException.
        ByteBuffer.wrap(buf).putShort(1, Short.parseShort(artCode.toString()));
        buf[0] = (byte) 0x11;  // Tipo articolo
        return buf;
    }

    /**
     * Restituisce una istanza di ReaderBoxDefinition per il box type passato
     */
    @Nullable
    public static ReaderBoxDefinition boxDefinitionByType(ReaderBoxType boxType) {
        // Each call returns a new, undecorated instance; constants not listed give null, and a
        // null boxType makes the switch throw NullPointerException.
        switch (boxType) {
            case PlasticRGBThin:
                return new PlasticRGBThinReaderBoxDefinition();
            case PlasticRGBWide:
                return new PlasticRGBWideReaderBoxDefinition();
            case CorianThin:
                return new CorianThinReaderBoxDefinition();
            case CorianWide:
                return new CorianWideReaderBoxDefinition();
            case UnboxedWide:
                return new UnboxedWideReaderBoxDefinition();
            case UnboxedThin:
                return new UnboxedThinReaderBoxDefinition();
            case PlasticOnTableNoKbd:
                return new PlasticOnTableNoKbdReaderBoxDefinition();
            case PlasticOnTableWithKbd:
                return new PlasticOnTableWithKbdReaderBoxDefinition();
            case ISO7816Unboxed:
                return new ISO7816UnboxedBoxDefinition();
            case ISO7816Domic:
                return new ISO7816DomicBoxDefinition();
            case ISO7816KeyboardBoxType:
                return new ISO7816KeyboardBoxDefinition();
            default:
                return null;
        }
    }

    /**
     * Restituisce una istanza di ReaderLineDefinition per la line type passata
     */
    @Nullable
    public static ReaderLineDefinition lineDefinitionByType(ReaderLineType lineType) {
        // As with boxes: a new undecorated instance per call, null for unlisted constants, and
        // NullPointerException for a null lineType.
        switch (lineType) {
            case LITE:
                return new LITEReaderLineDefinition();
            case BLE:
                return new BLEReaderLineDefinition();
            case PRO:
                return new PROReaderLineDefinition();
            case POS:
                return new POSReaderLineDefinition();
            case DESKTOP:
                return new DESKTOPReaderLineDefinition();
            case CONTACT:
                return new CONTACTReaderLineDefinition();
            case DESK:
                return new DESKReaderLineDefinition();
            case KEYBOARD:
                return new KEYBOARDReaderLineDefinition();
            case SAM4:
                return new SAM4ReaderLineDefinition();
            case SAM6:
                return new SAM6ReaderLineDefinition();
            default:
                return null;
        }
    }

    /**
     * Interroga il Registry per prelevare la definizione del lettore noto il codice articolo.
     * La ricerca avviene su tutte le serie.
     *
     * @return ReaderDefinition dell'articolo lettore oppure null
     */
    @Nullable
    public static ReaderDefinition readerDefinitionFromArticle(byte[] article) {
        // The article needs at least three bytes for getShort(1); byte 0, the article type, is
        // never checked.
        if (article == null) return null;

        // Fetching the registries builds any that are missing, so the series constructors called
        // below find their registry. Series are searched in this order, and the first match wins.
        List<ReaderDefinition> readerDefinitions = Arrays.asList(
                NEOReaderDefinition.Companion.getRegistryInstance(),
                STONEReaderDefinition.Companion.getRegistryInstance(),
                OEMReaderDefinition.Companion.getRegistryInstance(),
                USBReaderDefinition.Companion.getRegistryInstance());

        ByteBuffer byteBuffer = ByteBuffer.wrap(article);
        final short artCode = byteBuffer.getShort(1);

        // The digit split below needs a decimal string of at least four characters, or
        // substring(2,4) throws StringIndexOutOfBoundsException. A byte 1 with its top bit set
        // gives a negative short whose leading '-' makes Byte.parseByte throw
        // NumberFormatException.
        String artCodeStr = String.format(Locale.getDefault(), "%s", artCode);

        for(ReaderDefinition readerDefinition : readerDefinitions){
            if (readerDefinition != null && readerDefinition.getReaderLineTypes() != null) {
                for (ReaderLineDefinition readerLineDefinition : readerDefinition.getReaderLineTypes()) {
                    if (readerLineDefinition != null && readerLineDefinition.getReaderBoxTypes() != null) {
                        // Continuing the example, "2305" selects lines with card type id 2, then
                        // boxes with box id 3 and interfaces value 5, parsed from "05".
                        if (readerLineDefinition.getReaderCardTypeId() == Byte.parseByte(artCodeStr.substring(0,1))) {
                            for (ReaderBoxDefinition readerBoxDefinition : readerLineDefinition.getReaderBoxTypes()) {
                                if (readerBoxDefinition.getReaderBoxId() == Byte.parseByte(artCodeStr.substring(1,2)) &&
                                    readerBoxDefinition.getInterfacesType() != null &&
                                    Byte.parseByte(artCodeStr.substring(2,4)) == readerBoxDefinition.getInterfacesType().getValue()) {

                                    // New line and box objects are built from the matched types,
                                    // so the series constructor's setters act on them instead of
                                    // on the registry's shared objects.
                                    ReaderLineDefinition rdLine = lineDefinitionByType(readerLineDefinition.getLineType());
                                    if (rdLine != null) {
                                        ReaderBoxDefinition rdBox = boxDefinitionByType(readerBoxDefinition.getReaderBoxType());
                                        if (rdBox != null) {
                                            // Copied here so the result carries the matched
                                            // interfaces type even if the series constructor finds
                                            // no registry box to copy from.
                                            rdBox.setInterfacesType(readerBoxDefinition.getInterfacesType());
                                            return ReaderDefinition.Companion.factoryBuildInstance(readerDefinition.getReaderSerie(), rdLine, rdBox);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when no series holds this line, box and interfaces combination, or when a
        // matched type has no entry in the by-type factories.
        return null;
    }

}
