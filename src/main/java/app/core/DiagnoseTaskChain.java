package app.core;

public class DiagnoseTaskChain {

    public interface ChainFinishListener {
    }
}
