package com.torbedor.iReader.Plug.Fee;

/**
 * A fee (tip) plugin.
 */
public interface IPlugFee {
}
