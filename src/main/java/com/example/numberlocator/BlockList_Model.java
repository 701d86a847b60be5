package com.example.numberlocator;

/**
 * One number of the block list, as stored by DataBaseHelper without spaces.
 */
public class BlockList_Model {
    String number;

    public BlockList_Model() {
    }

    public BlockList_Model(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
