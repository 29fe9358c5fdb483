package cn.pridavo.xlive.view.citychoose;

/**
 * A city in the chooser list: its name and the index letter ("A"-"Z", or "#") of its section.
 */
public class SortModel {
    public String name;
    public String sortLetters;
}
