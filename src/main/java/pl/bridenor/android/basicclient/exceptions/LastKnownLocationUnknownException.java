package pl.bridenor.android.basicclient.exceptions;

/**
 * Wyjątek oznaczający brak informacji o lokalizacji urządzenia. Spowodowany jest przez nieznanie bezpośrednio ostatniej pozycji.
 */
public class LastKnownLocationUnknownException extends Exception
{  
}
