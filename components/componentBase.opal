<?xml version="1.0" encoding="UTF-8"?>
<MiretraAgentNetwork>
  <MiretraAgentNetworkAgentList TopAgentName="Top" TopAgentClassName="com.miretra.core.agents.AASAPAgent" TopAgentDomainName="component">
    <Agent>
      <Properties Type="com.miretra.core.agents.InteractionAgent">
        <Address>
          <Properties>
            <Name>Interaction</Name>
            <ClassName>com.miretra.core.agents.InteractionAgent</ClassName>
            <DomainName>component</DomainName>
          </Properties>
        </Address>
      </Properties>
      <ListensTo>
        <Listen name="Top" className="com.miretra.core.agents.AASAPAgent" domainName="component" message="com.miretra.core.messages.StandardMessage" />
      </ListensTo>
    </Agent>
    <Agent>
      <Properties Type="com.miretra.core.agents.AASAPAgent">
        <Address>
          <Properties>
            <Name>Top</Name>
            <ClassName>com.miretra.core.agents.AASAPAgent</ClassName>
            <DomainName>component</DomainName>
          </Properties>
        </Address>
      </Properties>
      <ListensTo>
        <Listen name="Interaction" className="com.miretra.core.agents.InteractionAgent" domainName="component" message="com.miretra.core.messages.InitiateInterpretationMessage" />
      </ListensTo>
    </Agent>
  </MiretraAgentNetworkAgentList>
  <MiretraAgentNetworkLocations AgentEditorType="SWING">
    <AgentVisualization name="Interaction" className="com.miretra.core.agents.InteractionAgent" domainName="component" xLocation="40" yLocation="20" expanded="true" visible="true" />
    <AgentVisualization name="Top" className="com.miretra.core.agents.AASAPAgent" domainName="component" xLocation="40" yLocation="120" expanded="true" visible="true" />
  </MiretraAgentNetworkLocations>
  <SelectedMessagesToDisplay />
</MiretraAgentNetwork>
