/*
 * Empty marker type taken as the ignored last argument of BuildInfo's package constructor.
 */
package bootloader;

class ConstructorTag {
}
