/*
 * Represents one XML-RPC value, with a field for each of the string, double, struct, array and int
 * child elements. All five elements are optional, so a parsed value has null in every field whose
 * element was absent. The single-argument constructors each set one kind and leave the others
 * null.
 */
package video.player.music.opensubtitlelibrary.Models.Network;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

import video.player.music.opensubtitlelibrary.Network.MethodBodyGenerator.DoubleConverter;

@Root(name = "value")
public class Value {

    @Element(name = "string", required = false)
    public String mString;

    /**
     * The double element is read and written through DoubleConverter rather than the default
     * conversion.
     */
    @Element(name = "double", required = false)
    @Convert(DoubleConverter.class)
    public Double mDouble;

    @Element(name = "struct", required = false)
    public Struct mStruct;

    @Element(name = "array", required = false)
    public Array mArray;

    /**
     * Backs the int element; Value(int) and setSubtitleId write it too.
     */
    @Element(name = "int", required = false)
    public Integer mSubtitleId;

    public Value() { }

    public Value(Array mArray, Double mDouble, String mString, Struct mStruct, Integer mSubtitleId) {
        this.mArray = mArray;
        this.mDouble = mDouble;
        this.mString = mString;
        this.mStruct = mStruct;
        this.mSubtitleId = mSubtitleId;
    }
    public void setString(String mString) {
        this.mString = mString;
    }

    public void setStruct(Struct mStruct) {
        this.mStruct = mStruct;
    }

    public void setArray(Array mArray) {
        this.mArray = mArray;
    }

    public Value(Struct struct) {
        this.mStruct = struct;
    }

    public Value(Array mArray) {
        this.mArray = mArray;
    }

    public Value(String mString) {
        this.mString = mString;
    }

    public String getString() {
        return mString;
    }

    public Value(double mDouble) {
        this.mDouble = mDouble;
    }

    public void setDouble(double mDouble) {
        this.mDouble = mDouble;
    }

    /**
     * Unboxes the field, so it throws NullPointerException when no double element was present; the
     * same holds for getSubtitleId with the int element.
     */
    public double getDouble() {
        return mDouble;
    }

    public Struct getStruct() {
        return mStruct;
    }

    public int getSubtitleId() {
        return mSubtitleId;
    }

    public void setSubtitleId(int mSubtitleId) {
        this.mSubtitleId = mSubtitleId;
    }

    public Array getArray() {
        return mArray;
    }

    public Value(int value) {
        this.mSubtitleId = value;
    }

 }
