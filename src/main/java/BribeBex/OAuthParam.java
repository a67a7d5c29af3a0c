package BribeBex;

/** An extra OAuth request parameter: a name and a value. */
class OAuthParam {
    /**
     * Both fields start as "", so the getters give null only after a setter was passed null.
     */
    private String name = "";
    private String value = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
