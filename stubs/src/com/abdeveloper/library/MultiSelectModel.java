// Stand-in for Android-Multi-Select-Dialog (package com.abdeveloper.library), a library no registry here
// serves: one selectable entry of a MultiSelectDialog, an id with its name.
package com.abdeveloper.library;

public class MultiSelectModel {

    private Integer id;
    private String name;

    public MultiSelectModel(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
