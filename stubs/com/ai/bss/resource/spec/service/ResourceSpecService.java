// Stand-in for the platform's resource spec service (com.ai.bss.resource.spec); nothing is called on it.
package com.ai.bss.resource.spec.service;

import org.springframework.stereotype.Service;

@Service
public class ResourceSpecService {
}
