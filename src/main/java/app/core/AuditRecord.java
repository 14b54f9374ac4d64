package app.core;

public class AuditRecord {
}
