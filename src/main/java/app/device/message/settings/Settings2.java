/*
 * Plain holder for a name and a level, starting as an empty string rather than null and 0.
 */
package app.device.message.settings;

public class Settings2 {

    private String name;
    private int level = 0;

    public Settings2() {

        name = "";
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void notifyLevel(int level) {
    }
}
