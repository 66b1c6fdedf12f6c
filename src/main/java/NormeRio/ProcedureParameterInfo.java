package NormeRio;

/** A parameter of a procedure: its mode (1 in, 2 in/out, 4 out), java.sql.Types type and length. */
class ProcedureParameterInfo {
    private final String name;
    private final int mode;
    private final int dataType;
    private final int length;

    ProcedureParameterInfo(String name, int mode, int dataType, int length) {
        this.name = name;
        this.mode = mode;
        this.dataType = dataType;
        this.length = length;
    }

    public String getName() {
        return name;
    }

    public int getParameterMode() {
        return mode;
    }

    public int getDataType() {
        return dataType;
    }

    public int getLength() {
        return length;
    }
}
