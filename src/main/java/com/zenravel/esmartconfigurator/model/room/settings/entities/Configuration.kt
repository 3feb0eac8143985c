/*
 * Holds one configuration record, mostly raw byte arrays plus identifying numbers, and carries it
 * between Android components as a Parcelable. equals treats two records as the same when configId,
 * keyType, deviceSubType, crc32 and the contents of configuration match, and it ignores id, the
 * names and the other arrays. hashCode uses a subset of those fields, so equal records always hash
 * alike. The companion's section checks scan any byte array for marker values and need no
 * instance.
 */
package com.zenravel.esmartconfigurator.model.room.settings.entities

import android.os.Parcel
import android.os.Parcelable

class Configuration (
    val id: Long?,
    var configName:String?,
    val configDescription:String?,
    val article:ByteArray?,
    val dateTimeReceive:Long,
    val configId:String?,
    val protocolVersion:Int,
    val keyType:Int,
    val signatureType:Int,
    val deviceSubType:Int,
    val vector:ByteArray?,
    val configuration:ByteArray?,
    val signature:ByteArray?,
    var rawData:ByteArray?,
    var crc32: Long,
    var tlvContainers:ByteArray?,
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other?.javaClass != javaClass) return false

        other as Configuration

        if (configId != other.configId) return false
        if (keyType != other.keyType) return false
        if (deviceSubType != other.deviceSubType) return false
        // ByteArray == compares references, so contentEquals is used here. A null configuration
        // equals only another null one.
        if (configuration != null) {
            if (other.configuration==null) return false
            if(!configuration.contentEquals(other.configuration)) return false
        } else if(other.configuration!==null) return false
        if(crc32!=other.crc32) return false

        return true
    }

    override fun hashCode(): Int {
        // Worked example: configId null, keyType 2 and crc32 5 give 0, then 2, then 31*2+5 = 67.
        // deviceSubType and configuration are left out, which still keeps the hashes of equal
        // records equal.
        var result = configId?.hashCode() ?: 0
        result = 31 * result + keyType
        result = 31 * result + crc32.hashCode()
        return result
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Configuration> = object : Parcelable.Creator<Configuration> {
            override fun createFromParcel(parcel: Parcel): Configuration {
                // Arguments are read in exactly the order writeToParcel writes them. The leading
                // int is the null flag for id, and createByteArray returns null where a null array
                // was written.
                return Configuration(
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.createByteArray(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.createByteArray(),
                    parcel.createByteArray(),
                    parcel.createByteArray(),
                    parcel.createByteArray(),
                    parcel.readLong(),
                    parcel.createByteArray()
                )
            }

            override fun newArray(size: Int): Array<Configuration?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Each of these checks returns true as soon as any byte of bs equals one of its listed
         * values, and false for null or empty input. For example, an array containing 0x05
         * satisfies isIndicationSectionSet but not isBleSectionSet.
         */
        fun isBleSectionSet(bs: ByteArray?): Boolean{
            if(bs==null) return false
            // For an empty array the range 0..-1 is empty, so the loop runs zero times and the
            // check returns false.
            for(i in 0..(bs.size-1))
                if(bs[i] == 0x04.toByte()) return true
            return false
        }
        fun isIndicationSectionSet(bs: ByteArray?): Boolean{
            if(bs==null) return false
            for(i in 0..(bs.size-1))
                if(bs[i] == 0x06.toByte()
                    || bs[i] == 0x05.toByte()) return true
            return false
        }
        fun isPeripheralSectionSet(bs: ByteArray?): Boolean{
            if(bs==null) return false
            for(i in 0..(bs.size-1))
                if(bs[i] == 0x07.toByte()
                    || bs[i] == 0x09.toByte()) return true
            return false
        }
        fun isInterfacesSectionSet(bs: ByteArray?): Boolean{
            if(bs==null) return false
            for(i in 0..(bs.size-1))
                if(bs[i] == 0x02.toByte()) return true
            return false
        }

        fun isCardsSectionSet(bs: ByteArray?): Boolean{
            if(bs==null) return false
            for(i in 0..(bs.size-1))
                if(bs[i] == 0x01.toByte()
                    || bs[i] == 0x0B.toByte()) return true
            return false
        }
    }

    /**
     * Arrays are printed by content, and a null array prints as null.
     */
    override fun toString(): String {
        return "Configuration(" +
                "id=$id" +
                ", configName=$configName" +
                ", configDescription=$configDescription" +
                ", article=${article?.contentToString()}" +
                ", dateTimeReceive=$dateTimeReceive" +
                ", configId=$configId" +
                ", protocolVersion=$protocolVersion" +
                ", keyType=$keyType" +
                ", signatureType=$signatureType" +
                ", deviceSubType=$deviceSubType" +
                ", vector=${vector?.contentToString()}" +
                ", configuration=${configuration?.contentToString()}" +
                ", signature=${signature?.contentToString()}" +
                ", rawData=${rawData?.contentToString()}" +
                ", crc32=$crc32" +
                ", tlvContainers=${tlvContainers?.contentToString()}" +
                ")"
    }

    override fun writeToParcel(out: Parcel, p1: Int) {
        // Writes 0 for a null id, or 1 followed by the long, because writeLong cannot carry null.
        // createFromParcel reads this flag first.
        if(id==null){
            out.writeInt(0)
        } else{
            out.writeInt(1)
            out.writeLong(id)
        }
        out.writeString(configName)
        out.writeString(configDescription)
        out.writeByteArray(article)
        out.writeLong(dateTimeReceive)
        out.writeString(configId)
        out.writeInt(protocolVersion)
        out.writeInt(keyType)
        out.writeInt(signatureType)
        out.writeInt(deviceSubType)
        out.writeByteArray(vector)
        out.writeByteArray(configuration)
        out.writeByteArray(signature)
        out.writeByteArray(rawData)
        out.writeLong(crc32)
        out.writeByteArray(tlvContainers)
    }
}
