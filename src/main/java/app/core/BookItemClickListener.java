package app.core;

public interface BookItemClickListener {
}
