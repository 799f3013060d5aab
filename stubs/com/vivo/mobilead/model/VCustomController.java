// Stand-in for the vivo ad SDK's privacy controller (com.vivo.mobilead.model.VCustomController).
package com.vivo.mobilead.model;

public abstract class VCustomController {
}
