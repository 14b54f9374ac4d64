package com.torbedor.iReader.voice.entity;

/**
 * The tie between a book being read and its audio edition, handed to the reader's relation
 * listeners.
 */
public class Relation
{
}
