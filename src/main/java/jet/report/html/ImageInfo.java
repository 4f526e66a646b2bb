/*
 * Builds numbered names from a base name and a counter, and file names whose extension is picked
 * by type.
 */
package jet.report.html;

class ImageInfo {
    String name;
    boolean increment;
    int index;
    int type;//1:gif,2:jpg

    ImageInfo(String name, boolean increment) {
        this.name = name;
        this.increment = increment;
        // Starting at -1 makes the first nextName() return the base name followed by 0.
        this.index = increment ? -1 : 0;
    }

    String nextName() {
        if(this.increment)index++;
        return name + index;
    }

    String fileName() {
        return name + index + (type == 1 ? ".gif" : type == 2 ? ".jpg" : "");
    }

    String currentName() {
        return name + index;
    }
}
